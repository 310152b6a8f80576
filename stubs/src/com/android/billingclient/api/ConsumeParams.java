// A stand-in for Google Play Billing, not the real library.
package com.android.billingclient.api;

import java.util.Objects;

public final class ConsumeParams {
    private final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            // A missing token throws NullPointerException here; the real build() throws
            // IllegalArgumentException.
            return new ConsumeParams(Objects.requireNonNull(purchaseToken, "purchaseToken"));
        }
    }
}
