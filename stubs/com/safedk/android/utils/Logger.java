package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's logger (an ad SDK's instrumentation, not served): writes the line to
 * android.util.Log.
 */
public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
