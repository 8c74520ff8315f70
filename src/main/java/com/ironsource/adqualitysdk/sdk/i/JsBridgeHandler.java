package com.ironsource.adqualitysdk.sdk.i;

import java.util.List;

/**
 * Answers calls that come over the JavaScript bridge.
 */
public interface JsBridgeHandler {

    /** Returns what the given key asks for, or null for a key that is not handled. */
    Object invoke(String key, List<Object> args, BridgeContext context);
}
