package com.quarovel.nukabira.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.util.Constants;
import com.quarovel.nukabira.util.Logger;

/**
 * Resolves and stores colour settings as hex strings in default preferences under
 * "key_color_type_" plus a type number. For types 1 to 11, getColorData builds a fallback from a
 * colour resource and returns it only when nothing is stored for that type. Both putColorData
 * overloads write to the same key. One builds "#rrggbb" from channel steps, and the other stores a
 * string exactly as given.
 */
public class ColorDataManager implements Constants {

    // 設定wrapper
    public static String getColorData(Context context, int type) {
        // Stays null for any type outside 1 to 11, so an unset setting of such a type reads back
        // as null.
        String color = null;
        switch (type) {
            case 1: {
                // getColor gives an ARGB int. "%x" prints it as unpadded lowercase hex that
                // includes alpha. For example, 0xFF3F51B5 becomes "#ff3f51b5", and a colour with
                // alpha below 0x10 gives fewer than eight digits.
                color = String.format("#%1$x", context.getColor(R.color.default_action_bar));
                break;
            }
            case 2: {
                color = String.format("#%1$x", context.getColor(R.color.default_title));
                break;
            }
            case 3: {
                color = String.format("#%1$x", context.getColor(R.color.default_menu_icon));
                break;
            }
            case 4: {
                color = String.format("#%1$x", context.getColor(R.color.default_tab));
                break;
            }
            case 5: {
                color = String.format("#%1$x", context.getColor(R.color.default_tab_icon));
                break;
            }
            case 6: {
                color = String.format("#%1$x", context.getColor(R.color.default_tab_title));
                break;
            }
            case 7: {
                color = String.format("#%1$x", context.getColor(R.color.default_tab_indicator));
                break;
            }
            case 8: {
                color = String.format("#%1$x", context.getColor(R.color.default_accent));
                break;
            }
            case 9: {
                color = String.format("#%1$x", context.getColor(R.color.default_primary_text));
                break;
            }
            case 10: {
                color = String.format("#%1$x", context.getColor(R.color.default_secondary_text));
                break;
            }
            case 11: {
                color = String.format("#%1$x", context.getColor(R.color.default_background));
                break;
            }
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The key suffix must match the type used by putColorData for the same setting.
        return sp.getString("key_color_type_" + type, color);
    }

    /**
     * red, green and blue are steps of 5: 51 gives 255. Inputs from 0 to 51 keep each channel
     * within two hex digits.
     */
    public static void putColorData(Context context, int type, int red, int green, int blue) {
        // 5飛びのRGB色であることからMath.roundしなくても問題なし。
        String colorString = String.format("#%02x%02x%02x", red * 5, green * 5, blue * 5);
        // Worked example: red 51, green 0 and blue 20 give 255, 0 and 100, which produce
        // "#ff0064".
        Logger.d("colorString: " + colorString);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.putString("key_color_type_" + type, colorString);
        e.apply();
    }

    /**
     * Stores colorString without checking its format, so getColorData returns whatever was passed
     * here.
     */
    public static void putColorData(Context context, int type, String colorString) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.putString("key_color_type_" + type, colorString);
        e.apply();
    }
}
