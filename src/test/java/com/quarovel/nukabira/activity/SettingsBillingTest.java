/*
 * Drives the settings screen against the billing client's stubbed purchase list and checks how the
 * stored "key_ads_type" preference follows it. With no purchase, a stored 0 is put back to 1 and
 * the screen finishes. Picking the first row of the ads-type dialog then ends in a "User canceled"
 * toast and leaves the value unchanged. With a purchased item, the purchase gets acknowledged and
 * the value becomes 0. tearDown empties the purchase list so a purchase set by one test is not
 * seen by the next.
 */
package com.quarovel.nukabira.activity;

import static com.quarovel.nukabira.Ui.click;
import static com.quarovel.nukabira.Ui.dialog;
import static com.quarovel.nukabira.Ui.prefs;
import static com.quarovel.nukabira.Ui.start;
import static com.quarovel.nukabira.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.quarovel.nukabira.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsBillingTest {

    @After
    public void tearDown() {
        // Passes no purchases to the varargs setter, so the list filled by
        // purchaseIsAcknowledgedAndTurnsAdsOff does not carry over.
        BillingClient.setPurchases();
    }

    @Test
    public void nothingBoughtKeepsAdsOnAndNoAdsFlowTakesNoPayment() {
        prefs().edit().putInt("key_ads_type", 0).commit();
        // This first start corrects the stored value and finishes, so a second start is needed to
        // get a screen that stays open.
        SettingsActivity turnedOn = start(SettingsActivity.class);
        assertEquals(1, prefs().getInt("key_ads_type", -1));
        assertTrue(turnedOn.isFinishing());

        SettingsActivity activity = start(SettingsActivity.class);
        assertFalse(activity.isFinishing());
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        fragment.findPreference("key_ads_type").getOnPreferenceClickListener()
                .onPreferenceClick(fragment.findPreference("key_ads_type"));
        // Row 0 of the ads-type dialog is expected to end in a "User canceled" toast, with the
        // stored value left at 1.
        click(dialog(activity, string(R.string.ads_type)).findViewById(R.id.list_view), 0);

        assertEquals("User canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs().getInt("key_ads_type", -1));
    }

    @Test
    public void purchaseIsAcknowledgedAndTurnsAdsOff() {
        Purchase purchase = new Purchase("item_001", "token-1", Purchase.PurchaseState.PURCHASED);
        BillingClient.setPurchases(purchase);

        SettingsActivity activity = start(SettingsActivity.class);

        assertTrue(purchase.isAcknowledged());
        assertEquals(0, prefs().getInt("key_ads_type", -1));
        assertTrue(activity.isFinishing());
        // Started again because the first start finishes after applying the purchase; the new
        // screen has no "dummy" preference and shows the no-ads summary.
        activity = start(SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        assertNull(fragment.findPreference("dummy"));
        assertEquals(string(R.string.ads_type_no), fragment.findPreference("key_ads_type").getSummary());
    }
}
