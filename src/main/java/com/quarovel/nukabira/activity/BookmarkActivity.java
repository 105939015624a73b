/*
 * Shows the bookmark list by hosting a BookmarkFragment in the container and theming the window
 * from ColorDataManager values. onCreate attaches or recovers the fragment, colors the status bar,
 * action bar and task card, applies the orientation preference, then sets a colored title. The
 * done menu item is visible only while the fragment reports editing. Both that item and the back
 * key hand control to the fragment to end editing, and back otherwise closes the screen. A long
 * back press opens a quit dialog, and a positive answer arriving in onDialogAction finishes the
 * activity and moves the task to the back.
 */
package com.quarovel.nukabira.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.dialog.DialogListener;
import com.quarovel.nukabira.dialog.MessageDialogFragment;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.fragment.BookmarkFragment;
import com.quarovel.nukabira.util.Constants;

public class BookmarkActivity extends Activity implements Constants, DialogListener {

    /**
     * Assigned in both branches of onCreate before the menu, the back key or onResume use it.
     * After a recreation it is the instance the fragment manager restored rather than a new one.
     */
    private BookmarkFragment mBookmarkFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        // A new fragment is added only on a fresh start. After recreation from saved state the
        // restored fragment in the container is used.
        if (savedInstanceState == null) {
            mBookmarkFragment = new BookmarkFragment();
            getFragmentManager().beginTransaction().add(R.id.container,
                    mBookmarkFragment).commit();
        } else {
            mBookmarkFragment = (BookmarkFragment) getFragmentManager().findFragmentById(R.id.container);
        }

        setActionBar();
        setTaskCard();
        setScreenOrientation();

        // A value longer than seven characters is cut to a # plus the six characters at indices 3
        // to 8. For example #80FF0000 becomes #FF0000, which the HTML font tag accepts as a color.
        String colorData = ColorDataManager.getColorData(this, 2);
        if (colorData.length() > 7)
            colorData = "#" + colorData.substring(3, 9);
        // The title text is the action_bookmark string wrapped in a font color.
        setTitle(Html.fromHtml("<font color=\"" + colorData + "\">" + getString(R.string.action_bookmark) + "</font>", Html.FROM_HTML_MODE_LEGACY));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bookmark, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the done item's tint and visibility follow the
        // color value and getEditing at that moment. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        String colorData = ColorDataManager.getColorData(this, 3);
        MenuItem item = menu.findItem(R.id.action_done);
        // SRC_IN keeps the icon's shape from its own alpha and fills its pixels with the parsed
        // color.
        item.getIcon().setColorFilter(Color.parseColor(colorData), PorterDuff.Mode.SRC_IN);
        item.setVisible(mBookmarkFragment.getEditing());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            mBookmarkFragment.actionDone();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While editing, back only ends editing mode and keeps the screen open, so a second press
        // is what reaches finish.
        if (mBookmarkFragment.getEditing())
            mBookmarkFragment.doneEditing();
        else
            finish();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press of back is consumed and opens the quit dialog. The dialog is tagged with
        // the quit_app string, the same text onDialogAction compares against to recognize its
        // answer.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    1, R.drawable.ic_common_warning,
                    getString(R.string.quit_app), "");
            dialog.setDialogListener(this);
            dialog.show(getFragmentManager(), getString(R.string.quit_app));
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen when the fragment field is not attached.
        if (mBookmarkFragment != null && !mBookmarkFragment.isAdded()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set the color of ActionBar.
     */
    private void setActionBar() {
        String colorData = ColorDataManager.getColorData(this, 1);
        Window window = getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are needed
        // for setStatusBarColor to paint the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor(colorData));
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, and then only the status bar
        // is colored.
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorData)));
            actionBar.setSplitBackgroundDrawable(new ColorDrawable(Color.parseColor(colorData)));
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    /**
     * Set the color of Task CARD.
     */
    private void setTaskCard() {
        String colorData = ColorDataManager.getColorData(this, 1);
        ActivityManager.TaskDescription task;
        // API 28 and later accept the launcher icon as a resource id, while older versions need it
        // decoded to a Bitmap first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            task = new ActivityManager.TaskDescription(getString(R.string.app_name), R.mipmap.ic_launcher, Color.parseColor(colorData));
        } else {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            //noinspection deprecation
            task = new ActivityManager.TaskDescription(getString(R.string.app_name), icon, Color.parseColor(colorData));
        }
        setTaskDescription(task);
    }

    /**
     * Set the screen orientation depending on the settings.
     */
    private void setScreenOrientation() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference defaults to false, so with no stored value the screen rotates only
        // between the two portrait orientations.
        boolean sensor = pref.getBoolean("key_screen_orientation", false);
        if (sensor) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Called when a dialog button is tapped.
     */
    @Override
    public void onDialogAction(String tag, Object object) {
        if (tag.equals(getString(R.string.quit_app))) {
            // The object is the clicked button id boxed as an Integer, and it is unboxed for the
            // comparison with BUTTON_POSITIVE.
            Integer which = (Integer) object;
            // Any other button leaves the app open.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                finish();
                // moveTaskToBack(true) sends the whole task to the background, so the app leaves
                // the foreground along with this screen.
                moveTaskToBack(true);
            }
        }
    }
}
