package com.ironsource.adqualitysdk.sdk.i;

/**
 * The context that a JavaScript bridge call is made in.
 */
public interface BridgeContext {
}
