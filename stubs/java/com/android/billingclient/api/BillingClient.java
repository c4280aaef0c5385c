// Stand-in for Google Play Billing (a billing service, not rebuilt here): one-time products are
// bought, owned and consumed in memory. It answers unpaid: only a test's own code sets
// nextFlowPaid, adds to owned or turns serviceAvailable off.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    public static final List<Purchase> owned = new ArrayList<>();
    public static boolean nextFlowPaid;
    public static boolean serviceAvailable = true;

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1, SERVICE_UNAVAILABLE = 2, ITEM_NOT_OWNED = 8;
    }

    public interface ProductType { String INAPP = "inapp"; }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult result, String purchaseToken);
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    /**
     * The context is ignored here; the real builder keeps it to bind to the billing service.
     */
    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() { return this; }

        /**
         * Builds without checks, while the real build() throws when no listener was set or pending
         * purchases were not enabled.
         */
        public BillingClient build() { return new BillingClient(listener); }
    }

    /** OK while connected; otherwise why not. */
    private BillingResult state() {
        return new BillingResult(!serviceAvailable ? BillingResponseCode.SERVICE_UNAVAILABLE
                : ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public boolean isReady() { return ready; }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = serviceAvailable;
        // Answers before returning, while the real client connects in the background and reports
        // through this listener later.
        stateListener.onBillingSetupFinished(state());
    }

    public void endConnection() {
        ready = false;
        Log.d("Billing", "connection ended");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        BillingResult result = state();
        responseListener.onQueryPurchasesResponse(result,
                result.getResponseCode() == BillingResponseCode.OK ? new ArrayList<>(owned) : new ArrayList<>());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        BillingResult result = state();
        List<ProductDetails> details = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            for (QueryProductDetailsParams.Product product : params.productList) details.add(new ProductDetails(product.productId));
        }
        responseListener.onProductDetailsResponse(result, details);
    }

    /** The flow's outcome reaches the PurchasesUpdatedListener: paid only where a test asked for it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = state();
        if (result.getResponseCode() != BillingResponseCode.OK) return result;
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        Log.d("Billing", "billing flow for " + productId);
        // The outcome reaches the listener before launchBillingFlow returns; the real flow reports
        // it only after the user leaves the purchase screen.
        if (!nextFlowPaid) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            return result;
        }
        nextFlowPaid = false;
        Purchase purchase;
        try {
            purchase = new Purchase(new JSONObject().put("productId", productId)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", params.obfuscatedAccountId).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.add(purchase);
        listener.onPurchasesUpdated(result, Collections.singletonList(purchase));
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = state();
        if (result.getResponseCode() == BillingResponseCode.OK
                && !owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken))) {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED);
        }
        responseListener.onConsumeResponse(result, params.purchaseToken);
    }
}
