package com.safedk.android.internal;

import android.app.Application;

/**
 * Stand-in for SafeDK's bridge (an ad SDK's instrumentation, not served): the hook does nothing.
 */
public class DexBridge {

    public static void appClassOnCreateBefore(Application application) {
    }
}
