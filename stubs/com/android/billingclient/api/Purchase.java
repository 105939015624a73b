package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing's purchase. Only a test's own call creates one.
 */
public class Purchase {

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String mProduct;
    private final String mPurchaseToken;
    private final int mPurchaseState;
    boolean mAcknowledged;

    /**
     * Unlike Play Billing's Purchase, which is built from purchase JSON and a signature, this one
     * sets its fields directly.
     */
    public Purchase(String product, String purchaseToken, int purchaseState) {
        mProduct = product;
        mPurchaseToken = purchaseToken;
        mPurchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return Collections.singletonList(mProduct);
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }
}
