/*
 * Sends the SDK's log lines to android.util.Log under one tag, with the WithThrowable variants
 * forwarding to warn or error.
 */
package com.ads.mraid;

import android.util.Log;

/**
 * Logs through android.util.Log. Debug lines are written only while DeviceInfo's debug flag is
 * set; debug() takes no message and names the calling method.
 */
final class Logger {
    private static final String TAG = "AdsMraid";

    private Logger() {
    }

    static void debug() {
        if (DeviceInfo.isDebugEnabled()) {
            // Index 3 counts the frames the runtime's stack walk and debug() itself add, so
            // calling debug() through another helper would name that helper instead.
            Log.d(TAG, String.valueOf(Thread.currentThread().getStackTrace()[3]));
        }
    }

    static void debugWithThrowable(String message, Throwable t) {
        if (DeviceInfo.isDebugEnabled()) {
            Log.d(TAG, message, t);
        }
    }

    static void info(String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(TAG, String.valueOf(message));
    }

    static void info(String message, Throwable t) {
        Log.i(TAG, message, t);
    }

    static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    static void warn(String message, Throwable t) {
        Log.w(TAG, message, t);
    }

    /**
     * Same output as warn(message, t).
     */
    static void warnWithThrowable(String message, Throwable t) {
        warn(message, t);
    }

    static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    static void errorWithThrowable(String message, Throwable t) {
        error(message, t);
    }
}
