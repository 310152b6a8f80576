// A stand-in for Google Play Billing, not the real library.
package com.android.billingclient.api;

import java.util.List;

/**
 * Unlike Google Play Billing's Purchase, this stub has no original JSON, signature or acknowledged
 * flag, so getOriginalJson, getSignature and isAcknowledged are absent.
 */
public final class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final List<String> products;
    private final String purchaseToken;
    private final String orderId;
    private final int purchaseState;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(List<String> products, String purchaseToken, String orderId, int purchaseState,
            String obfuscatedAccountId) {
        this.products = List.copyOf(products);
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseState = purchaseState;
        // Like the real library: no identifiers when the flow set no obfuscated account id.
        this.accountIdentifiers =
                obfuscatedAccountId == null ? null : new AccountIdentifiers(obfuscatedAccountId);
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "Purchase{orderId=" + orderId + ", products=" + products + ", purchaseState="
                + purchaseState + ", purchaseToken=" + purchaseToken + ", obfuscatedAccountId="
                + (accountIdentifiers == null ? null : accountIdentifiers.getObfuscatedAccountId()) + "}";
    }
}
