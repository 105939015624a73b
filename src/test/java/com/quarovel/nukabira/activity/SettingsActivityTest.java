package com.quarovel.nukabira.activity;

import static com.quarovel.nukabira.Ui.click;
import static com.quarovel.nukabira.Ui.context;
import static com.quarovel.nukabira.Ui.dialog;
import static com.quarovel.nukabira.Ui.idle;
import static com.quarovel.nukabira.Ui.prefs;
import static com.quarovel.nukabira.Ui.press;
import static com.quarovel.nukabira.Ui.start;
import static com.quarovel.nukabira.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.entity.AdsTagManager;
import com.quarovel.nukabira.entity.ColorDataManager;
import com.quarovel.nukabira.util.MyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity mActivity;
    private PreferenceFragment mFragment;

    private void open() {
        mActivity = start(SettingsActivity.class);
        mFragment = (PreferenceFragment) mActivity.getFragmentManager().findFragmentById(R.id.container);
    }

    private Preference pref(String key) {
        return mFragment.findPreference(key);
    }

    private void tap(String key) {
        Preference preference = pref(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        idle();
    }

    private String summary(String key) {
        return String.valueOf(pref(key).getSummary());
    }

    @Test
    public void eachYesNoSettingStoresItsValueAndSummary() {
        open();
        Object[][] settings = {
                {"key_screen_orientation", R.string.screen_orientation, R.string.enable, R.string.disable},
                {"key_hidden_folder", R.string.hidden_folder, R.string.show, R.string.hide},
                {"key_show_thumbnails", R.string.show_thumbnails, R.string.show, R.string.hide},
                {"key_popup_block", R.string.popup_block, R.string.enable, R.string.disable},
                {"key_wifi_only", R.string.wifi_only, R.string.enable, R.string.disable},
                {"key_ringtone", R.string.ringtone, R.string.enable, R.string.disable},
                {"key_request_cookie", R.string.request_cookie, R.string.enable, R.string.disable},
                {"key_request_referer", R.string.request_referer, R.string.enable, R.string.disable},
                {"key_request_ua", R.string.request_ua, R.string.enable, R.string.disable},
        };
        for (Object[] setting : settings) {
            String key = (String) setting[0];
            String tag = string((Integer) setting[1]);

            tap(key);
            press(mActivity, tag, DialogInterface.BUTTON_POSITIVE);
            assertTrue(key, prefs().getBoolean(key, false));
            assertEquals(key, string((Integer) setting[2]), summary(key));

            tap(key);
            press(mActivity, tag, DialogInterface.BUTTON_NEGATIVE);
            assertFalse(key, prefs().getBoolean(key, true));
            assertEquals(key, string((Integer) setting[3]), summary(key));
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, mActivity.getRequestedOrientation());
        tap("key_screen_orientation");
        press(mActivity, string(R.string.screen_orientation), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, mActivity.getRequestedOrientation());
    }

    @Test
    public void adsTypeBannerIsStoredAndImportantMessageShownOnlyForStatus200AndTag200() {
        open();
        String tag = string(R.string.ads_type);
        prefs().edit().putString("important_message", "200#&@@&#Notice#&@@&#Body#&@@&#https://notice.example/").commit();

        tap("key_ads_type");
        assertNull(dialog(mActivity, "Notice"));
        click(dialog(mActivity, tag).findViewById(R.id.list_view), 1);
        assertEquals(1, prefs().getInt("key_ads_type", -1));
        assertEquals(string(R.string.ads_type_banner), summary("key_ads_type"));

        AdsTagManager.putAdsTag(mActivity, 200);
        tap("key_ads_type");
        TextView message = dialog(mActivity, "Notice").findViewById(R.id.message);
        assertEquals("Body", message.getText().toString());
        press(mActivity, "Notice", DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://notice.example/", shadowOf(mActivity).getNextStartedActivity().getDataString());
    }

    @Test
    public void sortFilesAndHomePageStoreWhatIsChosen() {
        open();
        tap("key_sort_files");
        click(dialog(mActivity, string(R.string.sort_files)).findViewById(R.id.list_view), 3);
        assertEquals(3, prefs().getInt("key_sort_files", 0));
        assertEquals(string(R.string.file_last_modified_desc), summary("key_sort_files"));

        String tag = string(R.string.home_page);
        tap("key_home_page");
        EditText text = dialog(mActivity, tag).findViewById(R.id.edit_text);
        assertEquals(string(R.string.default_home_url), text.getText().toString());
        text.setText("");
        press(mActivity, tag, DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().contains("key_home_page"));

        tap("key_home_page");
        ((EditText) dialog(mActivity, tag).findViewById(R.id.edit_text)).setText("https://mine.example/");
        press(mActivity, tag, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://mine.example/", prefs().getString("key_home_page", null));
        assertEquals("https://mine.example/", summary("key_home_page"));
    }

    @Test
    public void versionFaqReviewAndContactOpenWhatTheySay() {
        open();
        assertEquals("1.0", summary("key_app_version"));

        tap("key_faq_page");
        Intent faq = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertTrue(faq.getDataString().endsWith("/android/nukabira/faq/?lang=" + string(R.string.language)));

        String tag = string(R.string.write_review);
        tap("key_write_review");
        press(mActivity, tag, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.quarovel.nukabira", shadowOf(mActivity).getNextStartedActivity().getDataString());
        tap("key_write_review");
        press(mActivity, tag, DialogInterface.BUTTON_NEGATIVE);
        assertMail(shadowOf(mActivity).getNextStartedActivity());

        tap("key_contact_us");
        assertMail(shadowOf(mActivity).getNextStartedActivity());
    }

    private static void assertMail(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getSelector().getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(string(R.string.app_name) + " 1.0"));
    }

    @Test
    public void destinationFolderShowsMessageFromAndroid10() {
        open();
        assertEquals(MyUtil.getRootPath(mActivity), summary("key_destination_folder"));
        String tag = string(R.string.destination_folder);

        tap("key_destination_folder");
        TextView message = dialog(mActivity, tag).findViewById(R.id.message);
        assertEquals(string(R.string.destination_folder_message), message.getText().toString());
        press(mActivity, tag, DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().contains("key_destination_folder"));
    }

    @Test
    public void colourEditOkRestartsScreenAndCancelPutsOldColourBack() {
        open();
        String[] colours = {"action_bar", "title", "menu_icon", "tab", "tab_icon", "tab_title", "tab_indicator",
                "accent", "primary_text", "secondary_text", "background"};
        for (int type = 1; type <= colours.length; type++) {
            String key = "key_color_" + colours[type - 1];
            String colour = ColorDataManager.getColorData(mActivity, type);
            tap(key);
            press(mActivity, String.valueOf(pref(key).getTitle()), DialogInterface.BUTTON_NEGATIVE);
            assertEquals(key, colour, prefs().getString("key_color_type_" + type, null));
        }
        String tag = string(R.string.action_bar);
        String before = ColorDataManager.getColorData(mActivity, 1);

        tap("key_color_action_bar");
        slideRed(tag, 51);
        assertEquals(string(R.string.rgb).replace("%1$d", "255").replace("%2$d", "80").replace("%3$d", "180"),
                ((TextView) dialog(mActivity, tag).findViewById(R.id.rgb)).getText().toString());
        assertEquals("#ff50b4", ColorDataManager.getColorData(mActivity, 1));
        press(mActivity, tag, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(before, ColorDataManager.getColorData(mActivity, 1));
        assertFalse(mActivity.isFinishing());

        tap("key_color_action_bar");
        slideRed(tag, 0);
        press(mActivity, tag, DialogInterface.BUTTON_POSITIVE);
        assertEquals("#0050b4", ColorDataManager.getColorData(mActivity, 1));
        assertTrue(mActivity.isFinishing());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    private void slideRed(String tag, int steps) {
        SeekBar red = dialog(mActivity, tag).findViewById(R.id.red_seek_bar);
        red.setProgress(steps);
        shadowOf(red).getOnSeekBarChangeListener().onStopTrackingTouch(red);
    }

    @Test
    public void resetColorsRemovesEditedColours() {
        ColorDataManager.putColorData(context(), 4, "#123456");
        ColorDataManager.putColorData(context(), 11, "#654321");
        open();
        assertEquals(String.format(string(R.string.rgb), 0x12, 0x34, 0x56), summary("key_color_tab"));
        String tag = string(R.string.reset_colors);

        tap("key_reset_colors");
        press(mActivity, tag, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs().contains("key_color_type_4"));

        tap("key_reset_colors");
        press(mActivity, tag, DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().contains("key_color_type_4"));
        assertFalse(prefs().contains("key_color_type_11"));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void dummyRemovedWhenDeviceIsOffline() {
        open();
        assertNotNull(pref("dummy"));

        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        assertNull(pref("dummy"));
    }
}
