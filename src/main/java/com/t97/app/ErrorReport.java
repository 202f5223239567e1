package com.t97.app;

import android.util.Log;

/**
 * Sends error reports to the Android log at error level under one tag.
 */
public class ErrorReport {

    private static final String TAG = "ErrorReport";

    public static void send(String message) {
        Log.e(TAG, message);
    }

    public static void send(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
