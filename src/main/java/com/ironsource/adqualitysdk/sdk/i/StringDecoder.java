/*
 * A lock object and two static counters, in a class that cannot be instantiated from outside.
 */
package com.ironsource.adqualitysdk.sdk.i;

/**
 * Shared state of the helper that maps this package's hidden strings through a lookup table.
 */
final class StringDecoder {

    static final Object lock = new Object();
    static int length;
    static int position;

    private StringDecoder() {}
}
