// A stand-in for Google Play Billing, not the real library.
package com.android.billingclient.api;

public final class ProductDetails {
    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    private final String productId;
    private final String productType;
    private final String title;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(String productId, String productType, String title, long priceAmountMicros,
            String priceCurrencyCode) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        // Always present in this stub, so getOneTimePurchaseOfferDetails never returns null; in
        // Google Play Billing it returns null for subscription products.
        this.oneTimePurchaseOfferDetails =
                new OneTimePurchaseOfferDetails(priceAmountMicros, priceCurrencyCode);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", type=" + productType + ", title=" + title
                + ", priceAmountMicros=" + oneTimePurchaseOfferDetails.getPriceAmountMicros()
                + ", priceCurrencyCode=" + oneTimePurchaseOfferDetails.getPriceCurrencyCode() + "}";
    }
}
