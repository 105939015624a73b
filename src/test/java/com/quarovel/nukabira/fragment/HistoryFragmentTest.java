/*
 * Robolectric tests for the history screen and the store that HistoryDataManager.getHistoryData
 * reads. Each test seeds entries through visit. The first two then drive HistoryActivity: tapping
 * a row, and opening the clear menu item and answering its dialog. They check the activity's
 * result, the stored list and the adapter. The last test checks the store alone: one entry per
 * URL, at most 100, newest first.
 */
package com.quarovel.nukabira.fragment;

import static com.quarovel.nukabira.Ui.click;
import static com.quarovel.nukabira.Ui.context;
import static com.quarovel.nukabira.Ui.press;
import static com.quarovel.nukabira.Ui.start;
import static com.quarovel.nukabira.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.Ui;
import com.quarovel.nukabira.activity.HistoryActivity;
import com.quarovel.nukabira.entity.HistoryData;
import com.quarovel.nukabira.entity.HistoryDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /**
     * Stores the number as text for the id and "Page " plus that number as the title, so each
     * entry's row, id and place in the call order can be matched.
     */
    private static void visit(long id, String url) {
        Ui.putHistory(String.valueOf(id), "Page " + id, url);
    }

    @Test
    public void listsNewestFirstAndTapHandsUrlBack() {
        visit(1000000000001L, "https://old.example/");
        visit(1000000000002L, "https://new.example/");
        HistoryActivity activity = start(HistoryActivity.class);
        ListView list = activity.findViewById(R.id.list_view);
        // Row 0 must be the later visit, 1000000000002, because the list shows the newest entry
        // first.
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.history_title);
        assertEquals("Page 1000000000002", first.getText().toString());

        // Position 1 is therefore the older entry, so its URL is the one expected in the result
        // intent.
        click(list, 1);

        assertTrue(activity.isFinishing());
        assertEquals("https://old.example/", shadowOf(activity).getResultIntent().getStringExtra("key_selected_history"));
    }

    @Test
    public void clearEmptiesHistoryAfterConfirmation() {
        visit(1000000000001L, "https://old.example/");
        HistoryActivity activity = Ui.startRotated(HistoryActivity.class);
        String tag = string(R.string.action_clear);
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.action_clear);
        // Cancelling must leave the single entry in place.
        press(activity, tag, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, HistoryDataManager.getHistoryData(activity).size());

        shadowOf(activity).clickMenuItem(R.id.action_clear);
        // Confirming must empty both the store and the list's adapter.
        press(activity, tag, DialogInterface.BUTTON_POSITIVE);
        assertTrue(HistoryDataManager.getHistoryData(activity).isEmpty());
        assertEquals(0, ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void keepsOneEntryPerUrlAndAtMostHundredNewestFirst() {
        long base = 1000000000000L;
        visit(base, "https://same.example/");
        // A second visit to the same URL still leaves one entry, and that entry keeps the first
        // id, base.
        visit(base + 1, "https://same.example/");
        List<HistoryData> history = HistoryDataManager.getHistoryData(context());
        assertEquals(1, history.size());
        assertEquals(String.valueOf(base), history.get(0).id);

        for (int i = 1; i <= 100; i++) {
            visit(base + 1 + i, "https://page" + i + ".example/");
        }
        history = HistoryDataManager.getHistoryData(context());
        assertEquals(100, history.size());
        assertEquals(String.valueOf(base + 101), history.get(0).id);
        // There are now 101 distinct URLs, so the oldest entry, base, is dropped. Index 0 is base
        // + 101 and index 99 is base + 2.
        assertEquals(String.valueOf(base + 2), history.get(99).id);
    }
}
