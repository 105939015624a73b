/*
 * Shows the app's dialog fragments over a bare Robolectric activity and checks the AlertDialogs
 * they build. One test toggles rows of the remove-download list. It expects the positive button to
 * be enabled only while some row is selected, and the listener to get the selected positions in
 * the order they were picked. The other checks which panels the shared builder shows for a titled
 * progress dialog and for a message dialog whose title is blank.
 */
package com.quarovel.nukabira.dialog;

import static com.quarovel.nukabira.Ui.click;
import static com.quarovel.nukabira.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quarovel.nukabira.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity mHost;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show dialogs.
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AlertDialog show(DialogFragment fragment, String tag) {
        fragment.show(mHost.getFragmentManager(), tag);
        // show() only queues a fragment transaction; idling the main looper runs it, so
        // getDialog() returns the built dialog.
        idle();
        return (AlertDialog) fragment.getDialog();
    }

    @Test
    public void removeDownloadButtonWorksOnlyWhileARowIsSelectedAndReportsTheRows() {
        RemoveDownloadDialogFragment fragment = RemoveDownloadDialogFragment.newInstance(Arrays.asList("a.mp4", "b.mp4", "c.mp4"));
        Object[] reported = new Object[1];
        fragment.setDialogListener((tag, positions) -> reported[0] = positions);
        AlertDialog dialog = show(fragment, "remove");
        ListView list = dialog.findViewById(R.id.list_view);
        Button remove = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(remove.isEnabled());

        click(list, 1);
        assertTrue(remove.isEnabled());
        // Clicking row 1 a second time deselects it, and with no row selected the button is
        // disabled again.
        click(list, 1);
        assertFalse(remove.isEnabled());
        click(list, 2);
        click(list, 0);
        remove.performClick();
        idle();

        // Rows were picked as 2 then 0, and the reported list keeps that order rather than sorting
        // it.
        assertEquals(Arrays.asList(2, 0), reported[0]);
    }

    @Test
    public void builderShowsTitleAndMessageAndHidesBlankPanels() {
        // The title goes to the top panel while the message text sits in the custom panel, so the
        // standard message panel is hidden.
        AlertDialog progress = show(ProgressDialogFragment.newInstance(R.drawable.ic_common_warning, "Loading", "Please wait"), "progress");
        assertEquals("Loading", ((TextView) progress.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.top_panel).getVisibility());
        assertEquals(View.GONE, progress.findViewById(R.id.message_panel).getVisibility());
        TextView message = progress.findViewById(R.id.custom_panel).findViewById(R.id.message);
        assertEquals("Please wait", message.getText().toString());

        // A title of a single space counts as blank, so the whole top panel is hidden and the
        // message uses the standard message panel.
        MessageDialogFragment blank = MessageDialogFragment.newInstance(0, R.drawable.ic_common_error, " ", "Only a message");
        AlertDialog dialog = show(blank, "blank");
        assertEquals(View.GONE, dialog.findViewById(R.id.top_panel).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.message_panel).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
