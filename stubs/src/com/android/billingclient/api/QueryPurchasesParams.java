// A stand-in for Google Play Billing, not the real library.
package com.android.billingclient.api;

import java.util.Objects;

public final class QueryPurchasesParams {
    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getProductType() {
        return productType;
    }

    public static final class Builder {
        private String productType;

        private Builder() {
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            // A missing type throws NullPointerException here; the real build() throws
            // IllegalArgumentException.
            return new QueryPurchasesParams(Objects.requireNonNull(productType, "productType"));
        }
    }
}
