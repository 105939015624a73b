package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's acknowledgement parameters: the purchase's token.
 */
public class AcknowledgePurchaseParams {
    String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unlike Play Billing, build never rejects a missing token.
         */
        public AcknowledgePurchaseParams build() {
            return mParams;
        }
    }
}
