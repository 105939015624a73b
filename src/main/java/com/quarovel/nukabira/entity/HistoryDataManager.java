/*
 * Keeps browsing history in the private preferences file "history_data". Each entry is keyed by
 * its id and holds id, title and url joined by "#&@@&#". putHistoryData first reads the whole
 * history through getHistoryData to skip duplicate urls and enforce a 100-entry cap, then writes.
 * clearHistoryData empties the file.
 */
package com.quarovel.nukabira.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarovel.nukabira.util.Constants;
import com.quarovel.nukabira.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HistoryDataManager implements Constants {

    public static List<HistoryData> getHistoryData(Context context) {
        SharedPreferences sp = context.getSharedPreferences("history_data", Context.MODE_PRIVATE);
        // TreeMap sorts keys ascending in string order. The reverse below turns this into
        // descending order, so index 0 holds the highest key.
        Map<String, ?> historys = new TreeMap<>(sp.getAll());
        List<HistoryData> historyList = new ArrayList<>();
        for (String key : historys.keySet()) {
            String historyData = (String) historys.get(key);
            String[] history = new String[0];
            // A limit of -1 keeps empty trailing fields, so an entry with an empty url still has
            // three parts.
            if(historyData != null) history = historyData.split("#&@@&#", -1);
            HistoryData data = new HistoryData();
            data.id = history[0];
            data.title = history[1];
            data.url = history[2];
            historyList.add(data);
        }
        Collections.reverse(historyList);
        return historyList;
    }

    public static void putHistoryData(Context context, HistoryData historyData) {
        String key = historyData.id;
        String historyString = historyData.id + "#&@@&#" + historyData.title + "#&@@&#" + historyData.url;
        Logger.d("historyData: " + historyString);

        // The full list is read before writing, both to detect a repeated url and to find the
        // entry to evict.
        List<HistoryData> historys = getHistoryData(context);
        // 同じURLが存在する場合の処理.
        for (HistoryData history : historys) {
            // A url that is already present ends the call, so the existing entry keeps its id and
            // position and nothing is written.
            if (history.url.equals(historyData.url))
                return;
        }

        SharedPreferences sp = context.getSharedPreferences("history_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // With 100 entries in descending key order, index 99 holds the lowest key. That entry is
        // removed and the new one is added, so the count stays at 100.
        if (historys.size() >= 100) {
            // 一番古い履歴をremoveする.
            HistoryData tail = historys.get(99);
            e.remove(tail.id);
        }
        // A new entry whose id matches an existing key replaces that entry.
        e.putString(key, historyString);
        e.apply();
    }

    public static void clearHistoryData(Context context) {
        SharedPreferences sp = context.getSharedPreferences("history_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.clear();
        e.apply();
    }
}
