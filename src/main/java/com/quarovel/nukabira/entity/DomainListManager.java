/*
 * Persists a list of domain strings as one preference value under "domain_list". putDomainList
 * writes each entry followed by "#&@@&#", and getDomainList splits the value back into a new
 * ArrayList.
 */
package com.quarovel.nukabira.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quarovel.nukabira.util.Constants;

import java.util.ArrayList;
import java.util.Collections;

public class DomainListManager implements Constants {
    // ドメインリストを取得する
    public static ArrayList<String> getDomainList(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String domainListString = sp.getString("domain_list", null);
        ArrayList<String> domainList = new ArrayList<>();
        // An empty string, stored for an empty list, reads back as an empty list.
        if (domainListString != null && !domainListString.isEmpty()) {
            // split with the default limit drops trailing empty strings, so the separator after
            // the last entry adds no element. For example, "a.com#&@@&#b.com#&@@&#" gives [a.com,
            // b.com].
            Collections.addAll(domainList, domainListString.split("#&@@&#"));
        }
        return domainList;
    }

    // domainリストを保存する
    public static void putDomainList(Context context, ArrayList<String> domainList) {
        StringBuilder domain = new StringBuilder();
        for (String s : domainList) {
            // Each entry, including the last, is followed by the separator, so an empty list is
            // stored as "".
            domain.append(s).append("#&@@&#");
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.putString("domain_list", domain.toString());
        e.apply();
    }
}
