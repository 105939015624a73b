/*
 * Keeps bookmarks in the private preferences file "bookmark_data". Each bookmark is one string
 * entry keyed by its id, holding id, title and url joined by the separator "#&@@&#".
 * putBookmarkData writes that string, getBookmarkData splits it back into BookmarkData objects,
 * and removeBookmarkData deletes an entry by its id key.
 */
package com.quarovel.nukabira.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarovel.nukabira.util.Constants;
import com.quarovel.nukabira.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BookmarkDataManager implements Constants {

    public static List<BookmarkData> getBookmarkData(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bookmark_data", Context.MODE_PRIVATE);
        // Copying into a TreeMap orders entries by key in string order, so ids "10" and "9" come
        // out as "10" then "9".
        Map<String, ?> bookmarks = new TreeMap<>(sp.getAll());
        List<BookmarkData> bookmarkList = new ArrayList<>();
        for (String key : bookmarks.keySet()) {
            // Values in this file are expected to be strings in the three-field form written by
            // putBookmarkData.
            String bookmarkData = (String) bookmarks.get(key);
            String[] bookmark = new String[0];
            // A limit of -1 keeps trailing empty fields, so a bookmark with an empty url still
            // splits into three elements.
            if(bookmarkData != null) bookmark = bookmarkData.split("#&@@&#", -1);
            BookmarkData data = new BookmarkData();
            data.id = bookmark[0];
            data.title = bookmark[1];
            data.url = bookmark[2];
            bookmarkList.add(data);
        }
        return bookmarkList;
    }

    public static void putBookmarkData(Context context, BookmarkData bookmarkData) {
        // The id doubles as the preference key, so saving a second bookmark with the same id
        // replaces the first.
        String key = bookmarkData.id;
        String bookmarkString = bookmarkData.id + "#&@@&#" + bookmarkData.title + "#&@@&#" + bookmarkData.url;
        Logger.d("bookmarkData: " + bookmarkString);

        SharedPreferences sp = context.getSharedPreferences("bookmark_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(key, bookmarkString);
        e.apply();
    }

    public static void removeBookmarkData(Context context, String id) {
        SharedPreferences sp = context.getSharedPreferences("bookmark_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.remove(id);
        e.apply();
    }
}
