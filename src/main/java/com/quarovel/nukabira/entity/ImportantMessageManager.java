/*
 * Stores one important message as status, title, body and url joined by "#&@@&#" under
 * "important_message" in default preferences. getImportantMessageScript splits it back into a list
 * of strings in that order. The writer is package-private and is called from
 * ImportantMessageApiManager; each call overwrites the previous message.
 */
package com.quarovel.nukabira.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quarovel.nukabira.util.Constants;

import java.util.ArrayList;
import java.util.Collections;

public class ImportantMessageManager implements Constants {

    // ImportantMessageを取得する.
    public static ArrayList<String> getImportantMessageScript(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String importantMessageString = sp.getString("important_message", null);
        ArrayList<String> importantMessages = new ArrayList<>();
        // Returns an empty list when no message has been stored yet.
        if (importantMessageString != null) {
            // The default split drops trailing empty strings. For example, a message with an empty
            // url, "1#&@@&#T#&@@&#B#&@@&#", yields three elements, so callers cannot count on
            // four.
            Collections.addAll(importantMessages, importantMessageString.split("#&@@&#"));
        }
        return importantMessages;
    }

    static void putImportantMessageScript(Context context, String status, String title, String body, String url) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();

        String multipleData = status + "#&@@&#" + title + "#&@@&#" + body + "#&@@&#" + url;

        e.putString("important_message", multipleData);
        e.apply();
    }
}
