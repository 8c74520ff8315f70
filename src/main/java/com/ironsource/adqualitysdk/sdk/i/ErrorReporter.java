/*
 * Logs a caught error at error level under the given tag, with the throwable's stack trace.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.util.Log;

/**
 * Reports errors caught inside the SDK to the log.
 */
final class ErrorReporter {

    private ErrorReporter() {}

    static void report(String tag, String message, Throwable throwable, boolean flag) {
        Log.e(tag, message, throwable);
    }
}
