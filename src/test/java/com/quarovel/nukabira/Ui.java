package com.quarovel.nukabira;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.quarovel.nukabira.entity.BookmarkData;
import com.quarovel.nukabira.entity.BookmarkDataManager;
import com.quarovel.nukabira.entity.HistoryData;
import com.quarovel.nukabira.entity.HistoryDataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests do as a user: start screens, tap rows and dialog buttons, read what is stored.
 */
public final class Ui {

    private Ui() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    public static String string(int id) {
        return context().getString(id);
    }

    public static void putBookmark(String id, String title, String url) {
        BookmarkData data = new BookmarkData();
        data.id = id;
        data.title = title;
        data.url = url;
        BookmarkDataManager.putBookmarkData(context(), data);
    }

    public static void putHistory(String id, String title, String url) {
        HistoryData data = new HistoryData();
        data.id = id;
        data.title = title;
        data.url = url;
        HistoryDataManager.putHistoryData(context(), data);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().visible().get();
        idle();
        return activity;
    }

    /** Starts a screen and recreates it from its saved state, as a rotation does. */
    public static <T extends Activity> T startRotated(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().visible().recreate().get();
        idle();
        return activity;
    }

    /** The dialog that a fragment shows under that tag, or null. */
    public static AlertDialog dialog(Activity activity, String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog shown under that tag. */
    public static void press(Activity activity, String tag, int which) {
        dialog(activity, tag).getButton(which).performClick();
        idle();
    }

    public static View row(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    public static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    public static void longClick(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        idle();
    }
}
