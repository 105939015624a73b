package com.quarovel.nukabira.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.quarovel.nukabira.entity.ColorDataManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MyUtil implements Constants {

    // 種類ごとの拡張子
    private static final List<String> VIDEO = Arrays.asList("mp4", "m4v", "3gp", "webm", "mkv", "avi", "mov", "flv", "wmv", "ts");
    private static final List<String> MUSIC = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "mid", "wma");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> DOCUMENT = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "htm", "html", "csv");
    private static final List<String> ARCHIVE = Arrays.asList("zip", "rar", "7z", "lzh", "tar", "gz", "apk");

    // 色を付けた画像を取得する
    public static Drawable getColoredDrawable(Context context, int drawableId, int colorType) {
        Drawable drawable = context.getDrawable(drawableId).mutate();
        drawable.setColorFilter(Color.parseColor(ColorDataManager.getColorData(context, colorType)), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    // 1 : フォルダ, 2 : 動画, 3 : 音楽, 4 : 画像, 5 : 文書, 6 : 圧縮ファイル, 0 : その他
    public static int getFileType(File file) {
        if (file.isDirectory()) {
            return 1;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        if (VIDEO.contains(extension)) {
            return 2;
        } else if (MUSIC.contains(extension)) {
            return 3;
        } else if (IMAGE.contains(extension)) {
            return 4;
        } else if (DOCUMENT.contains(extension)) {
            return 5;
        } else if (ARCHIVE.contains(extension)) {
            return 6;
        }
        return 0;
    }

    // ファイルサイズを読みやすい文字列にする
    public static String getFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    // メディアストアにファイルを登録し，サムネイルを作らせる
    public static void insertThumbnail(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }

    // 保存先フォルダを取得する
    public static String getRootPath(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        return sp.getString("key_destination_folder", downloadPath);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // インターネットに接続されているか
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
