/*
 * Lists the entries of one directory for display, with directories first and files after.
 * Directory names starting with "." are left out unless the "key_hidden_folder" preference is
 * true. Both groups are sorted with one comparator chosen by "key_sort_files": by name, by
 * modification minute or by size, each ascending or descending.
 */
package com.quarovel.nukabira.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.quarovel.nukabira.util.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchFileManager implements Constants {
    public static List<File> searchFiles(Context context, String dirPath) {
        // listFiles returns null when the path is not a readable directory, and the else branch
        // below covers that case.
        File[] listfiles = new File(dirPath).listFiles();
        List<File> resultDirList = new ArrayList<>();
        List<File> resultFileList = new ArrayList<>();
        if (listfiles != null && listfiles.length > 0) {
            // ファイルとフォルダで分ける。隠しフォルダは設定により除外。
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            boolean hiddenFolder = sp.getBoolean("key_hidden_folder", false);
            for (File file : listfiles) {
                if (file.isDirectory()) {
                    // Only directories are filtered for a leading "."; files with such names are
                    // always included.
                    if (hiddenFolder)
                        resultDirList.add(file);
                    else if (!file.getName().startsWith("."))
                        resultDirList.add(file);
                } else {
                    resultFileList.add(file);
                }
            }
            // 設定の順に並び替える & 上がフォルダ、下がファイル
            Comparator<File> comparator = new Comparator<File>() {
                // 0 : 昇順
                // 1 : 降順
                // 2 : 日付(昇順)
                // 3 : 日付(降順)
                // 4 : サイズ(昇順)
                // 5 : サイズ(降順)
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // The sort mode is read once, when the comparator is created, and applies to both
                // sorts below.
                int sortFiles = sp.getInt("key_sort_files", 0);

                public int compare(File file1, File file2) {
                    switch (sortFiles) {
                        case 0:
                            return file1.getName().compareToIgnoreCase(file2.getName());
                        case 1:
                            return file2.getName().compareToIgnoreCase(file1.getName());
                        case 2:
                        {
                            // Dates are compared as "yyyy/MM/dd kk:mm" strings, so files changed
                            // within the same minute compare as equal and keep their listing
                            // order.
                            String date1 = (String) DateFormat.format("yyyy/MM/dd kk:mm", file1.lastModified());
                            String date2 = (String) DateFormat.format("yyyy/MM/dd kk:mm", file2.lastModified());
                            return date1.compareToIgnoreCase(date2);
                        }
                        case 3:
                        {
                            String date1 = (String) DateFormat.format("yyyy/MM/dd kk:mm", file1.lastModified());
                            String date2 = (String) DateFormat.format("yyyy/MM/dd kk:mm", file2.lastModified());
                            return date2.compareToIgnoreCase(date1);
                        }
                        case 4:
                            // Sizes are cut to whole thousands of bytes before subtracting. For
                            // example, 1500 and 1999 bytes both become 1 and compare equal.
                            return (int) (file1.length() / 1000 - file2.length() / 1000);
                        case 5:
                            return (int) (file2.length() / 1000 - file1.length() / 1000);
                        // Any mode other than 0 to 5 falls back to ascending name order.
                        default :
                            return file1.getName().compareToIgnoreCase(file2.getName());
                    }
                }
            };
            Collections.sort(resultDirList, comparator);
            Collections.sort(resultFileList, comparator);

            // resultListにすべて格納
            List<File> resultList = new ArrayList<>();
            // Directories are added before files, so each group is sorted only within itself.
            resultList.addAll(resultDirList);
            resultList.addAll(resultFileList);

            return resultList;
        } else {
            // Reached when the directory is missing, unreadable or empty, and returns an empty
            // list.
            return resultDirList;
        }
    }
}
