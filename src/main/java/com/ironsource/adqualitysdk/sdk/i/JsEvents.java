/*
 * Holds only the JsEventListener callback type; the private constructor keeps the class from being
 * instantiated.
 */
package com.ironsource.adqualitysdk.sdk.i;

import org.json.JSONObject;

/**
 * Events that come from JavaScript over the bridge.
 */
public final class JsEvents {

    private JsEvents() {}

    /**
     * Each callback gets a JSON payload plus two or three further arguments, with overloads told
     * apart by how many arguments follow the payload.
     */
    public interface JsEventListener {

        void onJsEvent(JSONObject payload, Object arg1, Object arg2);

        void onJsMessage(JSONObject payload, Object arg1, Object arg2);

        void onJsMessage(JSONObject payload, Object arg1, Object arg2, Object arg3);

        void onJsCallback(JSONObject payload, Object arg1, Object arg2);

        void onJsCallback(JSONObject payload, Object arg1, Object arg2, Object arg3);

        void onJsNotification(JSONObject payload, Object arg1, Object arg2);

        void onJsResult(JSONObject payload, Object arg1, Object arg2);

        void onJsResult(JSONObject payload, Object arg1, Object arg2, Object arg3);
    }
}
