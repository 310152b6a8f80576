// A stand-in for Google Play Billing, not the real library.
package com.android.billingclient.api;

import java.util.List;
import java.util.Objects;

public final class BillingFlowParams {
    private final String obfuscatedAccountId;
    private final List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams(String obfuscatedAccountId, List<ProductDetailsParams> list) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.productDetailsParamsList = list;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    List<ProductDetailsParams> getProductDetailsParamsList() {
        return productDetailsParamsList;
    }

    public static final class Builder {
        private String obfuscatedAccountId;
        /**
         * With no list set, build() here gives an empty product list, whereas Google Play
         * Billing's build() throws IllegalArgumentException when no product details are given.
         */
        private List<ProductDetailsParams> productDetailsParamsList = List.of();

        private Builder() {
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            this.productDetailsParamsList = List.copyOf(list);
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(obfuscatedAccountId, productDetailsParamsList);
        }
    }

    public static final class ProductDetailsParams {
        private final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        ProductDetails getProductDetails() {
            return productDetails;
        }

        public static final class Builder {
            private ProductDetails productDetails;

            private Builder() {
            }

            /**
             * Unlike Google Play Billing, this builder has no setOfferToken, which a subscription
             * purchase needs there.
             */
            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(Objects.requireNonNull(productDetails, "productDetails"));
            }
        }
    }
}
