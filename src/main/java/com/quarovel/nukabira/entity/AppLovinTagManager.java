/*
 * Reads and writes one integer under "applovin_tag" in the app's default shared preferences. The
 * getter returns 200 until a value is saved. The setter commits with apply(), so the write lands
 * in memory at once and reaches disk later.
 */
package com.quarovel.nukabira.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quarovel.nukabira.util.Constants;

public class AppLovinTagManager implements Constants {

    // 設定wrapper
    public static int getAppLovinTag(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt("applovin_tag", 200);
    }

    public static void putAppLovinTag(Context context, int tag) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.putInt("applovin_tag", tag);
        e.apply();
    }
}
