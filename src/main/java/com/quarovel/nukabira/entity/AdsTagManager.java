/*
 * Reads and writes one integer under "ads_tag" in the app's default shared preferences. The getter
 * returns 400 until a value is saved. The setter commits with apply(), so the write lands in
 * memory at once and reaches disk later.
 */
package com.quarovel.nukabira.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quarovel.nukabira.util.Constants;

public class AdsTagManager implements Constants {

    // 設定wrapper
    public static int getAdsTag(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt("ads_tag", 400);
    }

    public static void putAdsTag(Context context, int tag) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.putInt("ads_tag", tag);
        e.apply();
    }
}
