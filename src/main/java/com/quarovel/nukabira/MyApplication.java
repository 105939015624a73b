/*
 * Application subclass that installs multidex once the base context is attached. On creation it
 * logs, calls a DexBridge hook, then reaches the framework onCreate through a static helper and a
 * private bridge method.
 */
package com.quarovel.nukabira;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MyApplication extends Application {
    public static void safedk_MyApplication_onCreate_275f4950e005450765a6b75ca1135d92(MyApplication application) {
        application.super$onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Needs the base context, so it must follow super.attachBaseContext.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/quarovel/nukabira/MyApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedk_MyApplication_onCreate_275f4950e005450765a6b75ca1135d92(this);
    }

    private void super$onCreate() {
        super.onCreate();
    }
}
