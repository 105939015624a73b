package com.quarovel.nukabira.util;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class Logger {

    public static void d(String message) {
        Log.d("Nukabira", message);
    }
}
