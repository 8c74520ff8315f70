/*
 * A lock object and one static index counter, in a class with no public constructor.
 */
package com.ironsource.adqualitysdk.sdk.i;

/**
 * Shared state of the helper that rebuilds this package's hidden strings from a char table.
 */
final class StringDecoderState {

    static final Object lock = new Object();
    static int index;

    private StringDecoderState() {}
}
