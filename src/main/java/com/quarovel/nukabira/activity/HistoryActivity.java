/*
 * Shows the history list by hosting a HistoryFragment in the container and theming the window with
 * ColorDataManager values. onCreate works in this order: fragment, action bar, task card,
 * orientation, title. The clear menu item is tinted on every menu preparation and passes its tap
 * to the fragment's actionClear. A long back press asks whether to quit, and a positive answer
 * arriving in onDialogAction finishes the screen and moves the task to the back.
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
import com.quarovel.nukabira.fragment.HistoryFragment;
import com.quarovel.nukabira.util.Constants;

public class HistoryActivity extends Activity implements Constants, DialogListener {

    /**
     * Set in onCreate, either to a new fragment or to the one the fragment manager restored, and
     * used by item selection and onResume.
     */
    private HistoryFragment mHistoryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // A new fragment is added only when there is no saved state. After recreation the
        // restored fragment in the container is used.
        if (savedInstanceState == null) {
            mHistoryFragment = new HistoryFragment();
            getFragmentManager().beginTransaction().add(R.id.container,
                    mHistoryFragment).commit();
        } else {
            mHistoryFragment = (HistoryFragment) getFragmentManager().findFragmentById(R.id.container);
        }

        setActionBar();
        setTaskCard();
        setScreenOrientation();

        // Longer values drop their first three characters after the #, so #FF00AA00 becomes
        // #00AA00, leaving the six digits the font tag expects.
        String colorData = ColorDataManager.getColorData(this, 2);
        if (colorData.length() > 7)
            colorData = "#" + colorData.substring(3, 9);
        // The action_history title is shown in that color.
        setTitle(Html.fromHtml("<font color=\"" + colorData + "\">" + getString(R.string.action_history) + "</font>", Html.FROM_HTML_MODE_LEGACY));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The clear item is never hidden here, and each preparation only re-tints its icon.
        // parseColor throws IllegalArgumentException on an unparseable string.
        String colorData = ColorDataManager.getColorData(this, 3);
        MenuItem item = menu.findItem(R.id.action_clear);
        item.getIcon().setColorFilter(Color.parseColor(colorData), PorterDuff.Mode.SRC_IN);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            mHistoryFragment.actionClear();
        }

        // The superclass result is returned even when the clear item was handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A short back press is not overridden, so it closes the screen through the default Activity
     * handling. Only the long press is intercepted.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Returning true consumes the long press. The dialog is tagged with the quit_app text,
        // which onDialogAction matches to recognize its answer.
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
        // Ends the screen if the fragment held in the field is not attached.
        if (mHistoryFragment != null && !mHistoryFragment.isAdded()) {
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
        // for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor(colorData));
        ActionBar actionBar = getActionBar();
        // getActionBar is null when the theme has no action bar, and then only the status bar gets
        // the color.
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
        // From API 28 the icon is passed as a resource id, while earlier versions need it decoded
        // into a Bitmap.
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
        // Defaults to false, so without a stored setting the screen rotates only between the two
        // portrait orientations.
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
            // The dialog passes the pressed button id boxed as an Integer, which is unboxed to
            // compare with BUTTON_POSITIVE.
            Integer which = (Integer) object;
            // Other buttons keep the app running.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                finish();
                // moveTaskToBack(true) moves the entire task behind others, so the app leaves the
                // foreground as this screen closes.
                moveTaskToBack(true);
            }
        }
    }
}
