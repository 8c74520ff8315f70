/*
 * Sits between a WebView and two WebViewClients. The secondary client is called inside a try/catch
 * that sends any throwable to ErrorReporter.report, so its failures never stop the primary client
 * from running. For callbacks that return a value, the secondary's answer is discarded and the
 * primary's answer, or the base-class default, is returned. The exception is the two
 * shouldOverrideUrlLoading chains, where a true from the secondary wins and is passed down a
 * nested ChainedWebViewClient as a forced override. The bridge method invoke hands out either
 * wrapped client by key, and two static decoders build the key strings and the report labels.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Message;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

import org.json.JSONObject;

/**
 * Passes each WebView callback to the secondary client first and then to the primary client,
 * or to the WebViewClient defaults when there is no primary client.
 */
public abstract class ChainedWebViewClient extends WebViewClient implements JsBridgeHandler, JsEvents.JsEventListener {
    // Counters that only steer control flow.
    private static int branchState = 0;
    private static int branchSeed = 1;
    /**
     * Source characters that decodeString copies from, using the start and length given in its
     * params array.
     */
    private static char[] encodedChars = {};
    /**
     * Used by decodeLookup only when decodeFromBytes is false: true selects the character input
     * and false selects the int index input.
     */
    private static boolean decodeFromChars = true;
    /**
     * When true, decodeLookup reads its byte input and ignores the char and int inputs, because
     * this flag is tested first.
     */
    private static boolean decodeFromBytes = true;
    /**
     * Subtracted from every character that decodeLookup fetches from lookupTable.
     */
    private static int lookupShift = 141;
    /**
     * Table that decodeLookup indexes with each input value adjusted by the caller's offset, so
     * every adjusted value must fall inside it.
     */
    private static char[] lookupTable = {};
    /**
     * Gets each callback after the secondary client. When null, most callbacks run the
     * WebViewClient base behaviour instead. Outside the two URL-override chains and the Error
     * catch in onFormResubmission, its exceptions are not caught here.
     */
    private WebViewClient primaryClient;
    /**
     * Called first in each forwarded callback. Anything it throws is reported and swallowed. If
     * this field is null, the resulting NullPointerException takes the same reporting path, and
     * the primary still runs.
     */
    private WebViewClient secondaryClient;

    /**
     * Stores both clients exactly as given with no null checks. A null primary therefore selects
     * the base-class fallbacks, and a null secondary turns each callback's first call into a
     * report.
     */
    public ChainedWebViewClient(WebViewClient webViewClient, WebViewClient clientExtension) {
        this.primaryClient = webViewClient;
        this.secondaryClient = clientExtension;
    }

    /**
     * Backs the first key recognised by invoke. The counter arithmetic around the field read does
     * not change which object is returned.
     */
    private WebViewClient getPrimaryClient() {
        int state = branchState;
        int i = state + 73;
        branchSeed = i % 128;
        WebViewClient webViewClient = this.primaryClient;
        int i3 = state + 101;
        branchSeed = i3 % 128;
        return webViewClient;
    }

    /**
     * Backs the second key recognised by invoke, returning the stored secondary client reference.
     */
    private Object getSecondaryClient() {
        int seed = branchSeed;
        int i = seed + 67;
        branchState = i % 128;
        WebViewClient webViewClient = this.secondaryClient;
        int i3 = seed + 11;
        branchState = i3 % 128;
        if (i3 % 2 == 0) {
            return webViewClient;
        }
        throw null;
    }

    /** True when a primary client is set and is a subclass rather than a plain WebViewClient. */
    private boolean hasCustomPrimaryClient() {
        WebViewClient webViewClient = this.primaryClient;
        if (webViewClient != null) {
            int i = branchState + 3;
            branchSeed = i % 128;
            boolean evenBranch = i % 2 == 0;
            Class<?> clientClass = webViewClient.getClass();
            if (evenBranch) {
                clientClass.equals(WebViewClient.class);
                throw null;
            }
            // The exact class comparison treats a plain WebViewClient as if there were no primary
            // client, so overrideUrlChain asks super instead of an object that has only the
            // inherited behaviour.
            if (!clientClass.equals(WebViewClient.class)) {
                int i2 = branchState + 65;
                branchSeed = i2 % 128;
                return true;
            }
        }
        return false;
    }

    /**
     * Decides the String variant of shouldOverrideUrlLoading. A true from the secondary client, or
     * forceOverride, returns true without asking the primary. Otherwise the primary decides, but
     * only when hasCustomPrimaryClient holds; a null or plain primary gives the base-class answer.
     * For example, secondary false and a custom primary returning true gives true.
     */
    private boolean overrideUrlChain(WebView webView, String url, boolean forceOverride) {
        try {
            int i = branchSeed + 35;
            branchState = i % 128;
            int i2 = i % 2;
            if (i2 != 0) {
                this.secondaryClient.shouldOverrideUrlLoading(webView, url);
                throw null;
            }
            // forceOverride is true only when an enclosing chain has already claimed the URL. The
            // secondary is still called first in that case, so each level's secondary sees every
            // URL.
            if (this.secondaryClient.shouldOverrideUrlLoading(webView, url) || forceOverride) {
                WebViewClient webViewClient = this.primaryClient;
                // Only a nested chain is told about the claimed URL, so its own secondary is
                // notified too. The nested call's return value is ignored because the answer is
                // already true.
                if (webViewClient instanceof ChainedWebViewClient) {
                    ((ChainedWebViewClient) webViewClient).overrideUrlChain(webView, url, true);
                }
                return true;
            }
            int i3 = branchState + 119;
            branchSeed = i3 % 128;
        } catch (Throwable th) {
            // Reached when the secondary throws, or when the nested chain throws after the
            // secondary returned true. The method then continues as if nothing had overridden, and
            // the primary's answer, or super's, is used.
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeLookup(null, null, 126 - TextUtils.lastIndexOf("", '0', 0), "").intern(), th, false);
        }
        // A primary that is null or exactly WebViewClient is skipped here, so the base class
        // answers directly.
        if (!hasCustomPrimaryClient()) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        int i5 = branchSeed + 19;
        branchState = i5 % 128;
        boolean shouldOverrideUrlLoading;
        try {
            shouldOverrideUrlLoading = this.primaryClient.shouldOverrideUrlLoading(webView, url);
        } catch (Throwable th2) {
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeLookup(null, null, AndroidCharacter.getMirror('0') + 79, "").intern(), th2, false);
            // A throwing primary is reported and replaced by the base-class answer, so the WebView
            // always gets a boolean back.
            return super.shouldOverrideUrlLoading(webView, url);
        }
        int i7 = branchState + 29;
        branchSeed = i7 % 128;
        if (i7 % 2 != 0) {
            return shouldOverrideUrlLoading;
        }
        throw null;
    }

    /**
     * Same decision as overrideUrlChain, applied to the WebResourceRequest variant. The difference
     * is that any non-null primary is consulted, even a plain WebViewClient, because no
     * hasCustomPrimaryClient check is made here.
     */
    private boolean overrideRequestChain(WebView webView, WebResourceRequest webResourceRequest, boolean forceOverride) {
        int i = branchState + 93;
        branchSeed = i % 128;
        int i2 = i % 2;
        try {
            if (i2 == 0) {
                this.secondaryClient.shouldOverrideUrlLoading(webView, webResourceRequest);
                throw null;
            }
            if (this.secondaryClient.shouldOverrideUrlLoading(webView, webResourceRequest) || forceOverride) {
                WebViewClient webViewClient = this.primaryClient;
                if (webViewClient instanceof ChainedWebViewClient) {
                    ((ChainedWebViewClient) webViewClient).overrideRequestChain(webView, webResourceRequest, true);
                }
                return true;
            }
        } catch (Throwable th) {
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeLookup(null, null, KeyEvent.keyCodeFromString("") + 127, "").intern(), th, false);
        }
        // Reached when the secondary returned false, or when the secondary or nested chain threw.
        // A primary exception is reported and falls through to super below.
        if (this.primaryClient != null) {
            int i3 = branchState + 85;
            branchSeed = i3 % 128;
            try {
                return this.primaryClient.shouldOverrideUrlLoading(webView, webResourceRequest);
            } catch (Throwable th2) {
                ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeLookup(null, null, 127 - TextUtils.getOffsetBefore("", 0), "").intern(), th2, false);
            }
        }
        // Final fallback, used when the primary is null or threw.
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    /**
     * Visited-history update with no result to merge. The secondary sees it first, then the
     * primary or the base class, and a primary exception propagates to the caller.
     */
    @Override // android.webkit.WebViewClient
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        try {
            this.secondaryClient.doUpdateVisitedHistory(webView, url, isReload);
        } catch (Throwable th) {
            // The two decoded strings become the first two arguments of ErrorReporter.report, with
            // the throwable third. Every report in this class passes false as the last argument.
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeString("", false, new int[0]).intern(), th, false);
        }
        // Read into a local once so the null check and the call use the same reference.
        WebViewClient webViewClient = this.primaryClient;
        if (webViewClient != null) {
            int i = branchSeed + 99;
            branchState = i % 128;
            webViewClient.doUpdateVisitedHistory(webView, url, isReload);
            return;
        }
        super.doUpdateVisitedHistory(webView, url, isReload);
        int i3 = branchSeed + 47;
        branchState = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
    }

    /**
     * Form resubmission is the one callback that also guards the primary and base calls, and only
     * against Error. An Error is reported and the method returns, while a RuntimeException from
     * the primary still reaches the caller.
     */
    @Override // android.webkit.WebViewClient
    public void onFormResubmission(WebView webView, Message message, Message message2) {
        try {
            int i = branchState + 125;
            branchSeed = i % 128;
            this.secondaryClient.onFormResubmission(webView, message, message2);
            int i3 = branchSeed + 87;
            branchState = i3 % 128;
        } catch (Throwable th) {
            // lastIndexOf on an empty string finds nothing and returns -1, so this offset works
            // out to 126 + 1 = 127, the value most report calls in this class pass.
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeLookup(null, null, 126 - TextUtils.lastIndexOf("", '0', 0), "").intern(), th, false);
        }
        WebViewClient webViewClient = this.primaryClient;
        if (webViewClient != null) {
            int i5 = branchState + 49;
            branchSeed = i5 % 128;
            try {
                // Both resubmission messages go to the primary unchanged, so the first client to
                // send one of them chooses between resending and not resending.
                webViewClient.onFormResubmission(webView, message, message2);
            } catch (Error e) {
                ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeLookup(null, null, TextUtils.indexOf("", "", 0) + 127, "").intern(), e, false);
                return;
            }
            int i7 = branchState + 113;
            branchSeed = i7 % 128;
            if (i7 % 2 != 0) {
                return;
            }
            throw null;
        } else {
            try {
                super.onFormResubmission(webView, message, message2);
            } catch (Error e) {
                ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeLookup(null, null, TextUtils.indexOf("", "", 0) + 127, "").intern(), e, false);
                return;
            }
            int i8 = branchSeed + 33;
            branchState = i8 % 128;
            if (i8 % 2 == 0) {
                return;
            }
            throw null;
        }
    }

    /**
     * Resource-load notification: secondary, then primary or the base class. Nothing is returned,
     * so neither client can block the load from here.
     */
    @Override // android.webkit.WebViewClient
    public void onLoadResource(WebView webView, String url) {
        try {
            int i = branchSeed + 53;
            branchState = i % 128;
            this.secondaryClient.onLoadResource(webView, url);
        } catch (Throwable th) {
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeLookup(null, null, 127 - (KeyEvent.getMaxKeyCode() >> 16), "").intern(), th, false);
        }
        WebViewClient webViewClient = this.primaryClient;
        if (webViewClient != null) {
            int i3 = branchState + 103;
            branchSeed = i3 % 128;
            webViewClient.onLoadResource(webView, url);
        } else {
            super.onLoadResource(webView, url);
        }
    }

    /**
     * Fires when the new page's content is about to be drawn. It is forwarded in the usual order,
     * and only the secondary is guarded.
     */
    @Override // android.webkit.WebViewClient
    public void onPageCommitVisible(WebView webView, String url) {
        int i = branchState + 47;
        branchSeed = i % 128;
        try {
            this.secondaryClient.onPageCommitVisible(webView, url);
        } catch (Throwable th) {
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeString("", false, new int[0]).intern(), th, false);
        }
        if (this.primaryClient != null) {
            int i3 = branchState + 103;
            branchSeed = i3 % 128;
            int i4 = i3 % 2;
            this.primaryClient.onPageCommitVisible(webView, url);
            if (i4 != 0) {
                return;
            }
            int i5 = 87 / 0;
            return;
        }
        super.onPageCommitVisible(webView, url);
    }

    /**
     * Page-finished notification. A primary exception is not caught and reaches the WebView caller
     * after the secondary has already run.
     */
    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView webView, String url) {
        try {
            this.secondaryClient.onPageFinished(webView, url);
        } catch (Throwable th) {
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeLookup(null, null, KeyEvent.keyCodeFromString("") + 127, "").intern(), th, false);
        }
        if (this.primaryClient != null) {
            int i = branchState + 23;
            branchSeed = i % 128;
            this.primaryClient.onPageFinished(webView, url);
            int i3 = branchState + 91;
            branchSeed = i3 % 128;
            if (i3 % 2 != 0) {
                return;
            }
            int i4 = 13 / 0;
        } else {
            super.onPageFinished(webView, url);
        }
    }

    /**
     * The favicon bitmap is passed on exactly as received, null included. Both clients get the
     * same object, secondary first.
     */
    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        try {
            this.secondaryClient.onPageStarted(webView, url, bitmap);
        } catch (Throwable th) {
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeString("", false, new int[0]).intern(), th, false);
        }
        if (this.primaryClient != null) {
            int i = branchSeed + 23;
            branchState = i % 128;
            char c = i % 2 != 0 ? '8' : 'M';
            this.primaryClient.onPageStarted(webView, url, bitmap);
            if (c == 'M') {
                int i2 = branchState + 51;
                branchSeed = i2 % 128;
                if (i2 % 2 != 0) {
                    return;
                }
                throw null;
            }
            throw null;
        }
        super.onPageStarted(webView, url, bitmap);
    }

    /**
     * Both clients receive the same ClientCertRequest. With no primary, the base-class fallback
     * cancels the request after the secondary has seen it.
     */
    @Override // android.webkit.WebViewClient
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
        int i = branchSeed + 117;
        branchState = i % 128;
        try {
            this.secondaryClient.onReceivedClientCertRequest(webView, clientCertRequest);
        } catch (Throwable th) {
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeLookup(null, null, 127 - (ViewConfiguration.getTapTimeout() >> 16), "").intern(), th, false);
        }
        if (this.primaryClient != null) {
            int i3 = branchState + 21;
            branchSeed = i3 % 128;
            this.primaryClient.onReceivedClientCertRequest(webView, clientCertRequest);
            return;
        }
        super.onReceivedClientCertRequest(webView, clientCertRequest);
    }

    /**
     * Legacy error callback with an int code, description and failing URL. It is forwarded the
     * same way as the WebResourceRequest overload further down.
     */
    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        try {
            int i2 = branchSeed + 33;
            branchState = i2 % 128;
            int i3 = i2 % 2;
            if (i3 != 0) {
                this.secondaryClient.onReceivedError(webView, errorCode, description, failingUrl);
                throw null;
            }
            this.secondaryClient.onReceivedError(webView, errorCode, description, failingUrl);
        } catch (Throwable th) {
            // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 or -16777216 as an int, so the offset
            // is -16777216 + 16777343 = 127.
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeLookup(null, null, Color.rgb(0, 0, 0) + 16777343, "").intern(), th, false);
        }
        if (this.primaryClient != null) {
            int i4 = branchState + 45;
            branchSeed = i4 % 128;
            char c = i4 % 2 != 0 ? 't' : 'o';
            this.primaryClient.onReceivedError(webView, errorCode, description, failingUrl);
            if (c == 't') {
                return;
            }
            throw null;
        }
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    /**
     * The same HttpAuthHandler reaches both clients. When the primary is null, the base fallback
     * cancels it, so the secondary must not be relied on to complete authentication alone.
     */
    @Override // android.webkit.WebViewClient
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        int i = branchSeed + 25;
        branchState = i % 128;
        try {
            this.secondaryClient.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
        } catch (Throwable th) {
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeLookup(null, null, TextUtils.indexOf("", "", 0, 0) + 127, "").intern(), th, false);
        }
        if (this.primaryClient != null) {
            int i3 = branchState + 83;
            branchSeed = i3 % 128;
            this.primaryClient.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
            return;
        }
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
    }

    /**
     * HTTP error callback. The request and response objects are shared by both clients in order
     * and are never copied or altered here.
     */
    @Override // android.webkit.WebViewClient
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        int i = branchSeed + 97;
        branchState = i % 128;
        int i2 = i % 2;
        try {
            if (i2 != 0) {
                this.secondaryClient.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                throw null;
            }
            this.secondaryClient.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        } catch (Throwable th) {
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeString("", true, new int[0]).intern(), th, false);
        }
        if (this.primaryClient != null) {
            int i3 = branchState + 103;
            branchSeed = i3 % 128;
            if (i3 % 2 != 0) {
                this.primaryClient.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                return;
            }
            this.primaryClient.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            int i4 = 98 / 0;
            return;
        }
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    /**
     * Auto-login request. The realm, account and args strings pass through untouched to the
     * secondary and then the primary or the base class.
     */
    @Override // android.webkit.WebViewClient
    public void onReceivedLoginRequest(WebView webView, String realm, String account, String args) {
        try {
            int i = branchSeed + 85;
            branchState = i % 128;
            char c = i % 2 != 0 ? 'N' : ' ';
            if (c != ' ') {
                this.secondaryClient.onReceivedLoginRequest(webView, realm, account, args);
                throw null;
            }
            this.secondaryClient.onReceivedLoginRequest(webView, realm, account, args);
            int i2 = branchState + 13;
            branchSeed = i2 % 128;
        } catch (Throwable th) {
            // Gravity.getAbsoluteGravity(0, 0) has no relative bits to resolve and yields 0, so
            // this offset is 127.
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeLookup(null, null, 127 - Gravity.getAbsoluteGravity(0, 0), "").intern(), th, false);
        }
        if (this.primaryClient != null) {
            this.primaryClient.onReceivedLoginRequest(webView, realm, account, args);
            int i4 = branchSeed + 27;
            branchState = i4 % 128;
            return;
        }
        super.onReceivedLoginRequest(webView, realm, account, args);
    }

    /**
     * The same SslErrorHandler reaches both clients. With no primary, the base fallback cancels
     * the handler, refusing the connection after the secondary's turn.
     */
    @Override // android.webkit.WebViewClient
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        int i = branchState + 9;
        branchSeed = i % 128;
        try {
            this.secondaryClient.onReceivedSslError(webView, sslErrorHandler, sslError);
        } catch (Throwable th) {
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeString("", true, new int[0]).intern(), th, false);
        }
        if (this.primaryClient != null) {
            int i3 = branchSeed + 115;
            branchState = i3 % 128;
            this.primaryClient.onReceivedSslError(webView, sslErrorHandler, sslError);
            return;
        }
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        int i5 = branchSeed + 27;
        branchState = i5 % 128;
        if (i5 % 2 != 0) {
            throw null;
        }
    }

    /**
     * The secondary's verdict is ignored. With no primary, this returns true, telling the WebView
     * the renderer loss was handled, instead of the base-class default of false. Otherwise the
     * primary's answer is returned.
     */
    @Override // android.webkit.WebViewClient
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        int i = branchState + 55;
        branchSeed = i % 128;
        try {
            this.secondaryClient.onRenderProcessGone(webView, renderProcessGoneDetail);
        } catch (Throwable th) {
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeString("", true, new int[0]).intern(), th, false);
        }
        if (!(this.primaryClient != null)) {
            return true;
        }
        int i3 = branchSeed + 103;
        branchState = i3 % 128;
        return this.primaryClient.onRenderProcessGone(webView, renderProcessGoneDetail);
    }

    /**
     * Scale-change notification carrying the old and new scale factors, forwarded in the usual
     * order.
     */
    @Override // android.webkit.WebViewClient
    public void onScaleChanged(WebView webView, float oldScale, float newScale) {
        int i = branchSeed + 111;
        branchState = i % 128;
        try {
            this.secondaryClient.onScaleChanged(webView, oldScale, newScale);
        } catch (Throwable th) {
            String intern = decodeString("", false, new int[0]).intern();
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            // The offset is 128 minus the sign of the process CPU time. It is 127 once the process
            // has used any CPU time and 128 only if that time is exactly zero.
            ErrorReporter.report(intern, decodeLookup(null, null, 128 - (elapsedCpuTime < 0 ? -1 : elapsedCpuTime == 0 ? 0 : 1), "").intern(), th, false);
        }
        if (this.primaryClient == null) {
            super.onScaleChanged(webView, oldScale, newScale);
            return;
        }
        int i3 = branchSeed + 7;
        branchState = i3 % 128;
        this.primaryClient.onScaleChanged(webView, oldScale, newScale);
    }

    /**
     * Redirect-limit callback. With no primary, the base fallback sends the cancel message, so the
     * load stops unless the secondary already answered.
     */
    @Override // android.webkit.WebViewClient
    public void onTooManyRedirects(WebView webView, Message message, Message message2) {
        int i = branchState + 121;
        branchSeed = i % 128;
        char c = i % 2 == 0 ? '\\' : '[';
        try {
            if (c != '[') {
                this.secondaryClient.onTooManyRedirects(webView, message, message2);
                int i2 = 98 / 0;
            } else {
                this.secondaryClient.onTooManyRedirects(webView, message, message2);
            }
        } catch (Throwable th) {
            String intern = decodeString("", false, new int[0]).intern();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            // currentThreadTimeMillis is never negative, so it compares greater than -1, the sign
            // term is 1, and the offset is 127.
            ErrorReporter.report(intern, decodeLookup(null, null, 128 - (currentThreadTimeMillis < -1 ? -1 : currentThreadTimeMillis == -1 ? 0 : 1), "").intern(), th, false);
        }
        if (this.primaryClient != null) {
            int i3 = branchState + 59;
            branchSeed = i3 % 128;
            this.primaryClient.onTooManyRedirects(webView, message, message2);
        } else {
            super.onTooManyRedirects(webView, message, message2);
        }
    }

    /**
     * Key event that the WebView did not handle. The secondary sees it first, then the primary or
     * the base class.
     */
    @Override // android.webkit.WebViewClient
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        int i = branchState + 11;
        branchSeed = i % 128;
        try {
            this.secondaryClient.onUnhandledKeyEvent(webView, keyEvent);
        } catch (Throwable th) {
            // Thread priorities run from -20 to 19, so adding 20 gives 0 to 39, and shifting right
            // by 6 gives 0. The offset is therefore 127.
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeLookup(null, null, (android.os.Process.getThreadPriority(0) + 20 >> 6) + 127, "").intern(), th, false);
        }
        if (this.primaryClient != null) {
            int i3 = branchState + 45;
            branchSeed = i3 % 128;
            this.primaryClient.onUnhandledKeyEvent(webView, keyEvent);
        } else {
            super.onUnhandledKeyEvent(webView, keyEvent);
        }
    }

    /**
     * The secondary may inspect the URL but its response is discarded. Only the primary or the
     * base class can substitute content; the base class returns null, which lets the WebView load
     * normally.
     */
    @Override // android.webkit.WebViewClient
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        int i = branchState + 71;
        branchSeed = i % 128;
        int i2 = i % 2;
        try {
            if (i2 == 0) {
                this.secondaryClient.shouldInterceptRequest(webView, url);
                throw null;
            }
            this.secondaryClient.shouldInterceptRequest(webView, url);
        } catch (Throwable th) {
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeString("", true, new int[0]).intern(), th, false);
        }
        if (this.primaryClient == null) {
            WebResourceResponse response = super.shouldInterceptRequest(webView, url);
            int i3 = branchState + 21;
            branchSeed = i3 % 128;
            return response;
        }
        int i5 = branchSeed + 67;
        branchState = i5 % 128;
        // The primary's response, null included, goes straight back to the WebView.
        WebResourceResponse response = this.primaryClient.shouldInterceptRequest(webView, url);
        int i7 = branchState + 67;
        branchSeed = i7 % 128;
        if (i7 % 2 != 0) {
            return response;
        }
        throw null;
    }

    /**
     * The secondary's answer is ignored. The key is taken from the WebView only if the primary, or
     * the base class when the primary is null, returns true.
     */
    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        int i = branchState + 75;
        branchSeed = i % 128;
        try {
            this.secondaryClient.shouldOverrideKeyEvent(webView, keyEvent);
        } catch (Throwable th) {
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeString("", true, new int[0]).intern(), th, false);
        }
        if (this.primaryClient != null) {
            int i3 = branchState + 83;
            branchSeed = i3 % 128;
            boolean z = i3 % 2 == 0;
            boolean shouldOverrideKeyEvent = this.primaryClient.shouldOverrideKeyEvent(webView, keyEvent);
            if (!z) {
                return shouldOverrideKeyEvent;
            }
            int i4 = 84 / 0;
            return shouldOverrideKeyEvent;
        }
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }

    /**
     * Entry point for the String variant. The chain starts with forceOverride false, so only a
     * true from a secondary client can claim the URL without asking the primary.
     */
    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        int i = branchState + 73;
        branchSeed = i % 128;
        boolean overrideUrlChain = overrideUrlChain(webView, url, false);
        int i2 = branchSeed + 31;
        branchState = i2 % 128;
        if (i2 % 2 == 0) {
            return overrideUrlChain;
        }
        int i3 = 95 / 0;
        return overrideUrlChain;
    }

    /** Returns the wrapped client that the given bridge key asks for, or null for other keys. */
    @Override
    public final Object invoke(String key, List<Object> args, BridgeContext context) {
        int i = branchState + 69;
        branchSeed = i % 128;
        // key must not be null, since hashCode is called on it directly. The hash picks a
        // candidate and equals confirms it, so an unrelated key sharing a hash still gets null.
        int hashCode = key.hashCode();
        int selection = 0;
        if (hashCode != 368095040) {
            // A match on this key leaves selection at 0, which later returns the primary client.
            if (hashCode == 381550901 && key.equals(decodeLookup(null, null, (ViewConfiguration.getTouchSlop() >> 8) + 127, "").intern())) {
                int i3 = branchState + 91;
                branchSeed = i3 % 128;
            } else {
                selection = -1;
            }
        } else {
            // A match here sets selection to 1, the secondary client. A failed match makes the
            // following check set -1.
            if (key.equals(decodeString("", false, new int[0]).intern())) {
                selection = 1;
            }
            if (selection != 0) {
                int state = branchState;
                int i5 = state + 87;
                branchSeed = i5 % 128;
                int i7 = state + 65;
                branchSeed = i7 % 128;
                selection = 1;
            } else {
                selection = -1;
            }
        }
        // selection values: 0 returns the primary client, 1 the secondary client, and -1 null for
        // any other key.
        if (selection != 0) {
            if (selection != 1) {
                return null;
            }
            return getSecondaryClient();
        }
        return getPrimaryClient();
    }

    /**
     * Entry point for the WebResourceRequest variant. The chain starts unforced, so each secondary
     * is asked before any primary.
     */
    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        int i = branchSeed + 67;
        branchState = i % 128;
        boolean overrideRequestChain = overrideRequestChain(webView, webResourceRequest, false);
        int i3 = branchState + 115;
        branchSeed = i3 % 128;
        return overrideRequestChain;
    }

    /**
     * Error callback carrying a WebResourceRequest and WebResourceError. The primary call is not
     * guarded, so its exceptions reach the WebView.
     */
    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        int i = branchState + 91;
        branchSeed = i % 128;
        try {
            this.secondaryClient.onReceivedError(webView, webResourceRequest, webResourceError);
        } catch (Throwable th) {
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeLookup(null, null, 127 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), "").intern(), th, false);
        }
        if (this.primaryClient != null) {
            this.primaryClient.onReceivedError(webView, webResourceRequest, webResourceError);
            int i3 = branchState + 29;
            branchSeed = i3 % 128;
            return;
        }
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    /**
     * Same rule as the String variant: the secondary can observe the request, but only the primary
     * or the base class supplies the response.
     */
    @Override // android.webkit.WebViewClient
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        int i = branchSeed + 7;
        branchState = i % 128;
        int i2 = i % 2;
        try {
            if (i2 != 0) {
                this.secondaryClient.shouldInterceptRequest(webView, webResourceRequest);
                throw null;
            }
            this.secondaryClient.shouldInterceptRequest(webView, webResourceRequest);
        } catch (Throwable th) {
            ErrorReporter.report(decodeString("", false, new int[0]).intern(), decodeString("", true, new int[0]).intern(), th, false);
        }
        if (this.primaryClient != null) {
            int i3 = branchState + 15;
            branchSeed = i3 % 128;
            return this.primaryClient.shouldInterceptRequest(webView, webResourceRequest);
        }
        WebResourceResponse response = super.shouldInterceptRequest(webView, webResourceRequest);
        int i5 = branchState + 113;
        branchSeed = i5 % 128;
        return response;
    }

    /** Rebuilds a string from a slice of the encoded character table. */
    private static String decodeString(String flagString, boolean reverse, int[] params) {
        byte[] flags;
        String result;
        // A non-null flagString supplies one flag byte per output character for the unpacking
        // pass. A null flagString skips that pass.
        if (flagString != null) {
            try {
                flags = flagString.getBytes("");
            } catch (Throwable th) {
                throw rethrowUnchecked(th);
            }
        } else {
            flags = null;
        }
        // The loop counter lives in the static StringDecoderState.index, so concurrent calls must
        // hold this lock or they would overwrite each other's position.
        synchronized (StringDecoderState.lock) {
            // params is read as start, length, shift and rotation, in that order. start plus
            // length must fit inside encodedChars, or arraycopy throws.
            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = encodedChars;
            char[] chars = new char[length];
            System.arraycopy(source, start, chars, 0, length);
            if (flags != null) {
                char[] unpacked = new char[length];
                StringDecoderState.index = 0;
                char previous = 0;
                while (StringDecoderState.index < length) {
                    if (flags[StringDecoderState.index] == 1) {
                        // Each character becomes twice its stored value, plus its flag bit, minus
                        // the previous output character. For example, stored 5, flag 1 and
                        // previous 3 give 10 + 1 - 3 = 8, which becomes previous for the next
                        // step.
                        unpacked[StringDecoderState.index] = (char) ((chars[StringDecoderState.index] << 1) + 1 - previous);
                    } else {
                        unpacked[StringDecoderState.index] = (char) ((chars[StringDecoderState.index] << 1) - previous);
                    }
                    previous = unpacked[StringDecoderState.index];
                    StringDecoderState.index++;
                }
                chars = unpacked;
            }
            // Moves the first rotation characters to the end. For example, length 5 and rotation 2
            // turn abcde into cdeab. Rotation runs after unpacking and before reversal, and
            // changing that order changes the result.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }
            // Reverses the whole array into a fresh buffer. For example, cdeab becomes baedc.
            if (reverse) {
                char[] reversed = new char[length];
                StringDecoderState.index = 0;
                while (StringDecoderState.index < length) {
                    reversed[StringDecoderState.index] = chars[(length - StringDecoderState.index) - 1];
                    StringDecoderState.index++;
                }
                chars = reversed;
            }
            // Subtracts the same shift from every character. For example, a shift of 3 turns d
            // into a. This runs last, after rotation and reversal.
            if (shift > 0) {
                StringDecoderState.index = 0;
                while (StringDecoderState.index < length) {
                    chars[StringDecoderState.index] = (char) (chars[StringDecoderState.index] - params[2]);
                    StringDecoderState.index++;
                }
            }
            result = new String(chars);
        }
        return result;
    }

    /** Maps each input value, last to first, through the lookup table. */
    private static String decodeLookup(String charInput, int[] indexInput, int offset, String byteInput) {
        byte[] bytes;
        char[] inputChars;
        char[] output;
        String result;
        // The byte input is converted only when non-null. The loop below still reads it whenever
        // decodeFromBytes is set.
        if (byteInput != null) {
            try {
                bytes = byteInput.getBytes("");
            } catch (Throwable th) {
                throw rethrowUnchecked(th);
            }
        } else {
            bytes = null;
        }
        if (charInput != null) {
            inputChars = charInput.toCharArray();
        } else {
            inputChars = null;
        }

        // StringDecoder.length and StringDecoder.position are static, so this lock keeps
        // concurrent decodes from overwriting each other. It is a different lock from the one
        // decodeString takes.
        synchronized (StringDecoder.lock) {
            char[] table = lookupTable;
            int shift = lookupShift;
            // Only one input source is read, chosen by the flags in order: bytes, then characters,
            // then ints. The byte path adds offset to each value before indexing, while the other
            // two subtract it.
            if (decodeFromBytes) {
                StringDecoder.length = bytes.length;
                output = new char[StringDecoder.length];
                StringDecoder.position = 0;
                while (StringDecoder.position < StringDecoder.length) {
                    // Output runs forward while input is read from the end. For example, with
                    // length 3, position 0 reads bytes[2]; a value of 4 with offset 127 indexes
                    // table[131], and lookupShift is subtracted from that character.
                    output[StringDecoder.position] = (char) (table[bytes[(StringDecoder.length - 1) - StringDecoder.position] + offset] - shift);
                    StringDecoder.position++;
                }
            } else if (decodeFromChars) {
                StringDecoder.length = inputChars.length;
                output = new char[StringDecoder.length];
                StringDecoder.position = 0;
                while (StringDecoder.position < StringDecoder.length) {
                    // Same reversed walk over the characters, indexing table[value - offset]. Each
                    // character's code must therefore be at least offset.
                    output[StringDecoder.position] = (char) (table[inputChars[(StringDecoder.length - 1) - StringDecoder.position] - offset] - shift);
                    StringDecoder.position++;
                }
            } else {
                StringDecoder.length = indexInput.length;
                output = new char[StringDecoder.length];
                StringDecoder.position = 0;
                while (StringDecoder.position < StringDecoder.length) {
                    // Int variant of the same walk. Each value minus offset must be a valid index
                    // into lookupTable.
                    output[StringDecoder.position] = (char) (table[indexInput[(StringDecoder.length - 1) - StringDecoder.position] - offset] - shift);
                    StringDecoder.position++;
                }
            }
            // A fresh String is built from the output buffer while the lock is still held, so the
            // returned value cannot see a later call's writes.
            result = new String(output);
        }
        return result;
    }

    /**
     * The JavaScript hooks from JsEvents.JsEventListener are left to subclasses. This class adds
     * no behaviour to them and never calls them itself.
     */
    @Override
    public abstract void onJsEvent(JSONObject payload, Object arg1, Object arg2);

    /**
     * The message, callback and result hooks each come in a three-parameter and a four-parameter
     * form. A concrete subclass must implement every overload.
     */
    @Override
    public abstract void onJsMessage(JSONObject payload, Object arg1, Object arg2);

    @Override
    public abstract void onJsMessage(JSONObject payload, Object arg1, Object arg2, Object arg3);

    @Override
    public abstract void onJsCallback(JSONObject payload, Object arg1, Object arg2);

    @Override
    public abstract void onJsCallback(JSONObject payload, Object arg1, Object arg2, Object arg3);

    @Override
    public abstract void onJsNotification(JSONObject payload, Object arg1, Object arg2);

    @Override
    public abstract void onJsResult(JSONObject payload, Object arg1, Object arg2);

    @Override
    public abstract void onJsResult(JSONObject payload, Object arg1, Object arg2, Object arg3);

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The RuntimeException return type only lets callers write throw rethrowUnchecked(th) to
        // end a branch.
        throw (T) thrown;
    }
}
