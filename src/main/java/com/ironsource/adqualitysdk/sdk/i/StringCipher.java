/*
 * Static state shared under lock, plus the transform helper.
 */
package com.ironsource.adqualitysdk.sdk.i;

/**
 * Shared state of the helper that hides this package's strings. The hidden strings are empty
 * here, so transform decodes nothing: it hands back the given chars behind four zero chars.
 */
final class StringCipher {

    static final Object lock = new Object();
    static int index;
    static int offset;

    private StringCipher() {}

    /**
     * Returns a new array four entries longer than the input, with the input copied from index 4
     * on; null or empty input gives a four-entry array.
     */
    static char[] transform(long key, char[] chars, int seed) {
        int length = chars != null ? chars.length : 0;
        char[] result = new char[length + 4];
        if (length > 0) {
            System.arraycopy(chars, 0, result, 4, length);
        }
        return result;
    }
}
