package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's result: the response code of one call.
 */
public class BillingResult {
    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
