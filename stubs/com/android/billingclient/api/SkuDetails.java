package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's item details: the item's id.
 */
public class SkuDetails {
    private final String mSku;

    SkuDetails(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
