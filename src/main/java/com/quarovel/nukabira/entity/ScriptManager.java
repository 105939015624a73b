package com.quarovel.nukabira.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarovel.nukabira.util.Constants;

/**
 * Stores the title and URL scripts of each host; a later script for the same host replaces the
 * earlier one.
 */
public class ScriptManager implements Constants {

    public static void putTitleScript(Context context, String host, String script) {
        SharedPreferences sp = context.getSharedPreferences("title_script", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(host, script);
        e.apply();
    }

    public static void putUrlScript(Context context, String host, String script) {
        SharedPreferences sp = context.getSharedPreferences("url_script", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(host, script);
        e.apply();
    }
}
