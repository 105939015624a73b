/*
 * Exercises the bookmark screen over three stored bookmarks with ids 3, 1 and 2, whose urls come
 * from their titles. A plain tap returns a url to the caller. A long press enters an editing mode
 * with a control panel, a selection count and a Done menu item. The tests follow that mode through
 * renaming, deleting, select all, Done and Back. Dialogs are found by their title string through
 * the shared Ui helpers. Each control click is followed by idling the main looper, so the dialog
 * or list update it posts is in place before the asserts.
 */
package com.quarovel.nukabira.fragment;

import static com.quarovel.nukabira.Ui.click;
import static com.quarovel.nukabira.Ui.dialog;
import static com.quarovel.nukabira.Ui.longClick;
import static com.quarovel.nukabira.Ui.prefs;
import static com.quarovel.nukabira.Ui.press;
import static com.quarovel.nukabira.Ui.start;
import static com.quarovel.nukabira.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.Ui;
import com.quarovel.nukabira.activity.BookmarkActivity;
import com.quarovel.nukabira.entity.BookmarkData;
import com.quarovel.nukabira.entity.BookmarkDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkFragmentTest {

    private BookmarkActivity mActivity;
    private ListView mList;

    @Before
    public void setUp() {
        // Stored out of order: the screen lists them by id.
        put("3", "Three");
        put("1", "One");
        put("2", "Two");
    }

    private static void put(String id, String title) {
        Ui.putBookmark(id, title, "https://" + title.toLowerCase() + ".example/");
    }

    private void open() {
        mActivity = start(BookmarkActivity.class);
        mList = mActivity.findViewById(R.id.list_view);
    }

    private void openRotated() {
        mActivity = Ui.startRotated(BookmarkActivity.class);
        mList = mActivity.findViewById(R.id.list_view);
    }

    private String title(int position) {
        // Builds a fresh row from the adapter instead of reading the ListView's children, so any
        // position can be read whether or not it has been laid out.
        return ((TextView) mList.getAdapter().getView(position, null, mList).findViewById(R.id.bookmark_title)).getText().toString();
    }

    private String count() {
        return ((TextView) mActivity.findViewById(R.id.selected_bookmark_count)).getText().toString();
    }

    private void control(int id) {
        mActivity.findViewById(id).performClick();
        // Runs queued main-looper work, so a dialog or refresh started by the click is in place
        // before the caller checks it.
        Ui.idle();
    }

    @Test
    public void listsInIdOrderAndTapHandsUrlBack() {
        open();
        assertEquals("One", title(0));
        assertEquals("Two", title(1));
        assertEquals("Three", title(2));

        // Position 1 is "Two" because rows are sorted by id. Outside editing mode a tap finishes
        // with RESULT_OK and the url in key_selected_bookmark.
        click(mList, 1);

        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        assertEquals("https://two.example/", shadowOf(mActivity).getResultIntent().getStringExtra("key_selected_bookmark"));
    }

    @Test
    public void longPressEditsSelection() {
        open();
        View panel = mActivity.findViewById(R.id.control_panel);
        assertEquals(View.GONE, panel.getVisibility());

        longClick(mList, 0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(doneShown());
        // The count string takes the selected count and then the total, here 1 of 3.
        assertEquals(String.format(string(R.string.selected_bookmark_count), 1, 3), count());
        assertTrue(mActivity.findViewById(R.id.control_rename).isEnabled());

        // In editing mode a tap toggles the row's selection instead of returning it. With two rows
        // selected, rename is disabled.
        click(mList, 2);
        assertEquals(String.format(string(R.string.selected_bookmark_count), 2, 3), count());
        assertFalse(mActivity.findViewById(R.id.control_rename).isEnabled());
        assertFalse(mActivity.isFinishing());

        click(mList, 2);
        assertEquals(String.format(string(R.string.selected_bookmark_count), 1, 3), count());

        // Select all and deselect all change only the selection; with none selected, delete is
        // disabled.
        control(R.id.control_select_all);
        assertEquals(String.format(string(R.string.selected_bookmark_count), 3, 3), count());
        control(R.id.control_deselect_all);
        assertEquals(String.format(string(R.string.selected_bookmark_count), 0, 3), count());
        assertFalse(mActivity.findViewById(R.id.control_delete).isEnabled());
    }

    @Test
    public void renameAsksAgainOnEmptyInputThenStoresNewTitle() {
        open();
        String tag = string(R.string.control_rename);
        longClick(mList, 1);
        control(R.id.control_rename);
        AlertDialog first = dialog(mActivity, tag);
        EditText text = first.findViewById(R.id.edit_text);
        // The rename dialog opens with the current title of the one selected row.
        assertEquals("Two", text.getText().toString());

        text.setText("  ");
        // A blank title, here two spaces, is refused: a new dialog holding the old title replaces
        // the first, and the stored title is unchanged.
        press(mActivity, tag, DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = dialog(mActivity, tag);
        assertNotSame(first, again);
        assertEquals("Two", ((EditText) again.findViewById(R.id.edit_text)).getText().toString());
        assertEquals("Two", BookmarkDataManager.getBookmarkData(mActivity).get(1).title);

        ((EditText) again.findViewById(R.id.edit_text)).setText("Second");
        press(mActivity, tag, DialogInterface.BUTTON_POSITIVE);

        List<BookmarkData> stored = BookmarkDataManager.getBookmarkData(mActivity);
        // Only the title changes: the url and the row's position stay, and editing mode ends.
        assertEquals("Second", stored.get(1).title);
        assertEquals("https://two.example/", stored.get(1).url);
        assertEquals("Second", title(1));
        assertEquals(View.GONE, mActivity.findViewById(R.id.control_panel).getVisibility());
    }

    @Test
    public void deletesSelectedAfterConfirmation() {
        open();
        String tag = string(R.string.control_delete);
        longClick(mList, 0);
        // Selects One and Three. Cancelling keeps all three, and confirming leaves only Two, both
        // in storage and in the adapter.
        click(mList, 2);

        control(R.id.control_delete);
        press(mActivity, tag, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, BookmarkDataManager.getBookmarkData(mActivity).size());

        control(R.id.control_delete);
        press(mActivity, tag, DialogInterface.BUTTON_POSITIVE);
        List<BookmarkData> stored = BookmarkDataManager.getBookmarkData(mActivity);
        assertEquals(1, stored.size());
        assertEquals("Two", stored.get(0).title);
        assertEquals(1, mList.getAdapter().getCount());
    }

    @Test
    public void doneOrBackLeavesEditingBeforeBackCloses() {
        // Started through the rotated helper, the screen must still be open with editing mode off.
        openRotated();
        assertFalse(mActivity.isFinishing());
        View panel = mActivity.findViewById(R.id.control_panel);
        assertFalse(doneShown());
        longClick(mList, 0);
        assertTrue(doneShown());

        // Done leaves editing mode: the panel is hidden and the menu item is gone.
        shadowOf(mActivity).clickMenuItem(R.id.action_done);
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(doneShown());

        longClick(mList, 0);
        // Back first leaves editing mode without finishing; only a second Back finishes the
        // screen.
        mActivity.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(mActivity.isFinishing());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void bannersHiddenWhenAdsAreOff() {
        open();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.offline_banner).getVisibility());
        // By default the offline banner shows; with key_ads_type at 0, a newly started screen
        // hides both the offline banner and the ad banner.
        prefs().edit().putInt("key_ads_type", 0).commit();
        open();
        assertEquals(View.GONE, mActivity.findViewById(R.id.offline_banner).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.ad_banner).getVisibility());
    }

    private boolean doneShown() {
        // Builds a fresh menu and runs both the create and the prepare callbacks on it, so any
        // visibility either one sets is reflected in the result.
        RoboMenu menu = new RoboMenu(mActivity);
        mActivity.onCreateOptionsMenu(menu);
        mActivity.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.action_done).isVisible();
    }
}
