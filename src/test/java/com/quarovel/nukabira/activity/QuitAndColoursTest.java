package com.quarovel.nukabira.activity;

import static com.quarovel.nukabira.Ui.context;
import static com.quarovel.nukabira.Ui.dialog;
import static com.quarovel.nukabira.Ui.idle;
import static com.quarovel.nukabira.Ui.press;
import static com.quarovel.nukabira.Ui.start;
import static com.quarovel.nukabira.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.Ui;
import com.quarovel.nukabira.entity.ColorDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuitAndColoursTest {

    private static final List<Class<? extends Activity>> QUITTING =
            Arrays.asList(BookmarkActivity.class, HistoryActivity.class, SettingsActivity.class);

    @Test
    public void longBackAsksAndOkClosesTheApp() {
        String tag = string(R.string.quit_app);
        for (Class<? extends Activity> screen : QUITTING) {
            Activity activity = start(screen);
            KeyEvent longBack = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, 0);

            assertTrue(activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, longBack));
            press(activity, tag, DialogInterface.BUTTON_NEGATIVE);
            assertFalse(screen.getSimpleName(), activity.isFinishing());

            activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, longBack);
            press(activity, tag, DialogInterface.BUTTON_POSITIVE);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void screensRowsAndDialogsTakeTheirColoursFromColorDataManager() {
        Ui.putBookmark("1", "One", "https://one.example/");
        assertColours(context().getColor(R.color.default_action_bar), context().getColor(R.color.default_primary_text),
                context().getColor(R.color.default_background));

        ColorDataManager.putColorData(context(), 1, 2, 4, 6);
        ColorDataManager.putColorData(context(), 9, 10, 0, 20);
        ColorDataManager.putColorData(context(), 11, 51, 50, 49);
        assertColours(Color.rgb(10, 20, 30), Color.rgb(50, 0, 100), Color.rgb(255, 250, 245));
    }

    private static void assertColours(int bar, int text, int background) {
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, BookmarkActivity.class,
                HistoryActivity.class, SettingsActivity.class)) {
            Activity activity = start(screen);
            assertEquals(screen.getSimpleName(), bar, activity.getWindow().getStatusBarColor());
        }
        BookmarkActivity bookmarks = start(BookmarkActivity.class);
        ListView list = bookmarks.findViewById(R.id.list_view);
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.bookmark_title);
        assertEquals(text, title.getCurrentTextColor());
        assertEquals(background, ((ColorDrawable) ((View) list.getParent()).getBackground()).getColor());

        bookmarks.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = dialog(bookmarks, string(R.string.quit_app));
        idle();
        assertEquals(text, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        assertEquals(text, ((TextView) dialog.findViewById(R.id.message)).getCurrentTextColor());
    }
}
