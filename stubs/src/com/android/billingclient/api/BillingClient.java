// A stand-in for Google Play Billing, not the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers "unpaid": no Play Store here. Every launched flow ends USER_CANCELED unless a test called
 * {@link #approveNextPurchase()} first. The store (owned purchases) is static: one per process.
 */
public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    private static final String CATALOGUE = "/billing-catalogue.json";
    private static final Object STORE = new Object();
    /** Owned, unconsumed purchases by purchase token. Guarded by STORE. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean approveNext;
    private static int orderSeq;
    private static Map<String, ProductDetails> catalogue;

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored; the real client uses it to bind to the Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, while the real builder's build() throws unless pending purchases were
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** Connects at once and calls onBillingSetupFinished(OK) synchronously. */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener responseListener) {
        // Details come from the billing-catalogue.json class path resource, and the listener runs
        // on the calling thread before this returns, unlike the real asynchronous query.
        Map<String, ProductDetails> known = catalogue();
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.getProductList()) {
            ProductDetails d = known.get(p.getProductId());
            if (d != null && d.getProductType().equals(p.getProductType()) && !found.contains(d)) {
                found.add(d);
            }
        }
        // Unknown ids are left out; none known gives OK with an empty list, as the real store does.
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
    }

    /**
     * Returns OK, then posts the outcome to the main looper: USER_CANCELED with null purchases,
     * or, after {@link #approveNextPurchase()}, OK with a new PURCHASED purchase of the first product.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is ignored and no purchase screen appears; tests see the outcome only after
        // the main looper runs.
        List<BillingFlowParams.ProductDetailsParams> list = params.getProductDetailsParamsList();
        if (list.isEmpty()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product details in the flow params.");
        }
        Purchase purchase = null;
        synchronized (STORE) {
            if (approveNext) {
                approveNext = false;
                String productId = list.get(0).getProductDetails().getProductId();
                purchase = newOwnedPurchase(productId, params.getObfuscatedAccountId());
            }
        }
        BillingResult outcome = purchase == null
                ? result(BillingResponseCode.USER_CANCELED, "User canceled (stand-in store, unpaid).")
                : result(BillingResponseCode.OK, "");
        List<Purchase> purchases = purchase == null ? null : List.of(purchase);
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(outcome, purchases));
        return result(BillingResponseCode.OK, "");
    }

    /** OK with the owned, unconsumed purchases (in-app only; SUBS gives an empty list). */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases;
        synchronized (STORE) {
            purchases = ProductType.INAPP.equals(params.getProductType())
                    ? new ArrayList<>(owned.values()) : new ArrayList<>();
        }
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases);
    }

    /**
     * The listener runs on the calling thread before this returns, unlike the real asynchronous
     * consume.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        boolean removed;
        synchronized (STORE) {
            removed = owned.remove(token) != null;
        }
        responseListener.onConsumeResponse(removed
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned: " + token), token);
    }

    /** For tests only: the next launched billing flow succeeds (once) instead of being canceled. */
    public static void approveNextPurchase() {
        synchronized (STORE) {
            approveNext = true;
        }
    }

    /**
     * For tests only: puts a PURCHASED, unconsumed purchase of productId (any id, not checked against
     * the catalogue) into the store and returns it.
     */
    public static Purchase addOwnedPurchase(String productId, String obfuscatedAccountId) {
        synchronized (STORE) {
            return newOwnedPurchase(productId, obfuscatedAccountId);
        }
    }

    /** For tests only: empties the store and drops a pending {@link #approveNextPurchase()}. */
    public static void resetStore() {
        synchronized (STORE) {
            owned.clear();
            approveNext = false;
        }
    }

    private static Purchase newOwnedPurchase(String productId, String obfuscatedAccountId) {
        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        // Order ids are made up from random digits and a running number, where real ones come from
        // Google Play; the token is a random UUID.
        String orderId = String.format("GPA.%04d-%04d-%04d-%05d",
                rnd.nextInt(10000), rnd.nextInt(10000), rnd.nextInt(10000), ++orderSeq);
        Purchase purchase = new Purchase(List.of(productId), UUID.randomUUID().toString(), orderId,
                Purchase.PurchaseState.PURCHASED, obfuscatedAccountId);
        owned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static Map<String, ProductDetails> catalogue() {
        synchronized (STORE) {
            if (catalogue == null) {
                catalogue = loadCatalogue();
            }
            return catalogue;
        }
    }

    private static Map<String, ProductDetails> loadCatalogue() {
        try (InputStream in = BillingClient.class.getResourceAsStream(CATALOGUE)) {
            if (in == null) {
                // A missing or malformed catalogue throws on the first product query, not at
                // connection.
                throw new IllegalStateException(CATALOGUE + " not found on the class path");
            }
            JSONArray products = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("products");
            Map<String, ProductDetails> map = new LinkedHashMap<>();
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                String id = p.getString("productId");
                map.put(id, new ProductDetails(id, p.optString("productType", ProductType.INAPP),
                        p.getString("title"), p.getLong("priceAmountMicros"), p.getString("priceCurrencyCode")));
            }
            return map;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + CATALOGUE, e);
        }
    }
}
