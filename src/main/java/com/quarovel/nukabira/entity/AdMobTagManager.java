/*
 * Reads and writes one integer under "admob_tag" in the app's default shared preferences. The
 * getter returns 200 until a value is saved. The setter commits with apply(), so the write lands
 * in memory at once and reaches disk later.
 */
package com.quarovel.nukabira.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quarovel.nukabira.util.Constants;

public class AdMobTagManager implements Constants {

    // 設定wrapper
    public static int getAdMobTag(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt("admob_tag", 200);
    }

    public static void putAdMobTag(Context context, int tag) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.putInt("admob_tag", tag);
        e.apply();
    }
}
