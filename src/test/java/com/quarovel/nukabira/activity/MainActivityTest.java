package com.quarovel.nukabira.activity;

import static com.quarovel.nukabira.Ui.context;
import static com.quarovel.nukabira.Ui.dialog;
import static com.quarovel.nukabira.Ui.prefs;
import static com.quarovel.nukabira.Ui.press;
import static com.quarovel.nukabira.Ui.start;
import static com.quarovel.nukabira.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.webkit.WebView;

import com.quarovel.nukabira.MyApplication;
import com.quarovel.nukabira.R;
import com.quarovel.nukabira.Ui;
import com.quarovel.nukabira.entity.BookmarkData;
import com.quarovel.nukabira.entity.BookmarkDataManager;
import com.quarovel.nukabira.entity.HistoryData;
import com.quarovel.nukabira.entity.HistoryDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainScreenAndFinishes() {
        assertTrue(context() instanceof MyApplication);
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();

        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void opensHomePageFromSettingsAndPutsFinishedPagesIntoHistory() {
        prefs().edit().putString("key_home_page", "https://home.example/").putBoolean("key_popup_block", false).commit();
        MainActivity activity = start(MainActivity.class);
        WebView webView = activity.findViewById(R.id.web_view);

        assertEquals("https://home.example/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptCanOpenWindowsAutomatically());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://home.example/");

        List<HistoryData> history = HistoryDataManager.getHistoryData(activity);
        assertEquals(1, history.size());
        assertEquals("https://home.example/", history.get(0).url);
    }

    @Test
    public void favoriteAddsCurrentPageAsBookmarkUnlessTitleIsEmpty() {
        MainActivity activity = start(MainActivity.class);
        String tag = string(R.string.action_favorite);

        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        EditText title = dialog(activity, tag).findViewById(R.id.edit_text);
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals(webView.getTitle(), title.getText().toString());
        title.setText("");
        press(activity, tag, DialogInterface.BUTTON_POSITIVE);
        assertTrue(BookmarkDataManager.getBookmarkData(activity).isEmpty());

        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        ((EditText) dialog(activity, tag).findViewById(R.id.edit_text)).setText("Start page");
        press(activity, tag, DialogInterface.BUTTON_POSITIVE);

        List<BookmarkData> bookmarks = BookmarkDataManager.getBookmarkData(activity);
        assertEquals(1, bookmarks.size());
        assertEquals("Start page", bookmarks.get(0).title);
        assertEquals(string(R.string.default_home_url), bookmarks.get(0).url);
    }

    @Test
    public void menuOpensBookmarksHistoryAndSettings() {
        MainActivity activity = start(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        shadow.clickMenuItem(R.id.action_bookmark);
        assertEquals(BookmarkActivity.class.getName(),
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_history);
        assertEquals(HistoryActivity.class.getName(),
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadsUrlHandedBackByBookmarksAndHistory() {
        Ui.putBookmark("1", "Bookmarked", "https://bookmark.example/");
        Ui.putHistory("2", "Visited", "https://history.example/");
        MainActivity main = start(MainActivity.class);
        WebView webView = main.findViewById(R.id.web_view);

        shadowOf(main).clickMenuItem(R.id.action_bookmark);
        handBack(main, R.id.action_bookmark);
        assertEquals("https://bookmark.example/", shadowOf(webView).getLastLoadedUrl());

        shadowOf(main).clickMenuItem(R.id.action_history);
        handBack(main, R.id.action_history);
        assertEquals("https://history.example/", shadowOf(webView).getLastLoadedUrl());
    }

    /** Opens the screen that the main screen started, taps its first row and hands the result back. */
    private static void handBack(MainActivity main, int menuItem) {
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity screen = menuItem == R.id.action_bookmark
                ? Robolectric.buildActivity(BookmarkActivity.class, started).setup().visible().get()
                : Robolectric.buildActivity(HistoryActivity.class, started).setup().visible().get();
        Ui.idle();
        Ui.click(screen.findViewById(R.id.list_view), 0);
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertFalse(shadow.getResultIntent().getExtras().isEmpty());
        shadowOf(main).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }
}
