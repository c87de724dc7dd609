// Stand-in for Google Play Billing (billing service can't be had; answers unpaid): a local store with an empty catalogue,
// no owned purchases and a billing flow that never pays unless a test's own call says otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private record Owned(String skuType, Purchase purchase) {
    }

    /**
     * These maps and the next-flow outcome are static, so every BillingClient built here shares
     * one catalogue and one set of owned purchases.
     */
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    // Owned purchases by purchase token.
    private static final Map<String, Owned> owned = new LinkedHashMap<>();
    private static int nextFlowResponseCode = BillingResponseCode.USER_CANCELED;
    private static Purchase nextFlowPurchase;

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored in this stub, whereas the real client uses it to connect to the Play
     * Store's billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * Does nothing in this stub.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Test-only: puts a product in the store's catalogue. */
    public static void addProductForTests(SkuDetails details) {
        catalogue.put(details.getSku(), details);
    }

    /** Test-only: makes the user own a purchase of the given SkuType. */
    public static void addOwnedPurchaseForTests(String skuType, Purchase purchase) {
        owned.put(purchase.getPurchaseToken(), new Owned(skuType, purchase));
    }

    /**
     * Test-only: the outcome of the next billing flow. With OK and a purchase, the purchase goes through and is
     * owned; otherwise the flow reports the code with no purchases. Later flows are cancelled again.
     */
    public static void setNextFlowOutcomeForTests(int responseCode, Purchase purchase) {
        nextFlowResponseCode = responseCode;
        nextFlowPurchase = purchase;
    }

    /**
     * Always answers OK without connecting to anything; this stub never calls
     * onBillingServiceDisconnected, which the real client calls when its connection is lost.
     */
    public void startConnection(BillingClientStateListener listener) {
        post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skusList) {
            SkuDetails details = catalogue.get(sku);
            if (details != null && details.getType().equals(params.skuType)) {
                found.add(details);
            }
        }
        post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        for (Owned o : owned.values()) {
            if (o.skuType().equals(skuType)) {
                found.add(o.purchase());
            }
        }
        post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /**
     * The activity is ignored and no purchase screen is shown, unlike the real client; the outcome
     * comes only from setNextFlowOutcomeForTests.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int responseCode = nextFlowResponseCode;
        Purchase purchase = nextFlowPurchase;
        nextFlowResponseCode = BillingResponseCode.USER_CANCELED;
        nextFlowPurchase = null;

        List<Purchase> purchases = null;
        if (responseCode == BillingResponseCode.OK && purchase != null) {
            owned.put(purchase.getPurchaseToken(), new Owned(params.skuDetails.getType(), purchase));
            purchases = Collections.singletonList(purchase);
        }
        List<Purchase> result = purchases;
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(responseCode), result));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int responseCode = owned.remove(params.purchaseToken) != null
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(() -> listener.onConsumeResponse(new BillingResult(responseCode), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Owned o = owned.get(params.purchaseToken);
        if (o != null) {
            owned.put(params.purchaseToken, new Owned(o.skuType(), o.purchase().acknowledged()));
        }
        int responseCode = o != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(responseCode)));
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
