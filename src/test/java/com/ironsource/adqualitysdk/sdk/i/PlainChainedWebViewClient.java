/*
 * Lets tests exercise only the WebView chaining of ChainedWebViewClient: it passes both clients
 * unchanged to the superclass and gives every JavaScript-bridge callback an empty body.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * The smallest ChainedWebViewClient an app can build: it chains two clients and ignores the
 * JavaScript bridge's events.
 */
class PlainChainedWebViewClient extends ChainedWebViewClient {

    /**
     * Either client may be null; the tests pass a null primary.
     */
    PlainChainedWebViewClient(WebViewClient primary, WebViewClient secondary) {
        super(primary, secondary);
    }

    /**
     * Payloads are discarded, since no test checks bridge events.
     */
    @Override
    public void onJsEvent(JSONObject payload, Object arg1, Object arg2) {}

    @Override
    public void onJsMessage(JSONObject payload, Object arg1, Object arg2) {}

    /**
     * The overloads with a third extra argument are emptied as well, so every variant is covered.
     */
    @Override
    public void onJsMessage(JSONObject payload, Object arg1, Object arg2, Object arg3) {}

    @Override
    public void onJsCallback(JSONObject payload, Object arg1, Object arg2) {}

    @Override
    public void onJsCallback(JSONObject payload, Object arg1, Object arg2, Object arg3) {}

    @Override
    public void onJsNotification(JSONObject payload, Object arg1, Object arg2) {}

    @Override
    public void onJsResult(JSONObject payload, Object arg1, Object arg2) {}

    @Override
    public void onJsResult(JSONObject payload, Object arg1, Object arg2, Object arg3) {}
}
