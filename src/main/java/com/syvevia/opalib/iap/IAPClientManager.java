/*
 * Google Play Billing client that also checks purchases with the Adjust purchase SDK. The
 * constructor opens the billing connection, and a successful setup sends onInitialized.
 * querySkuDetails then splits products into subscriptions and in-app items and queries details for
 * each group. Each successful detail reply caches and dispatches the details, then queries owned
 * purchases; once neither query is pending, service-started is sent once. A purchase starts a
 * billing flow. Its update goes through handlePurchase, and unacknowledged purchases are verified,
 * then consumed or acknowledged, and finally reported through finishPurchase. Restored and new
 * purchases share this path.
 */
package com.syvevia.opalib.iap;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.purchase.ADJPConfig;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.syvevia.opalib.adjust.AdjustConfig;
import com.syvevia.opalib.files.FileReader;
import com.syvevia.opalib.iap.util.ConsumptionListener;
import com.syvevia.opalib.json.JsonDeserializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IAPClientManager extends BaseIAPClientManager implements PurchasesUpdatedListener, PurchasesResponseListener, BillingClientStateListener {

    private Activity _activity;
    private BillingClient _billingClient;
    /**
     * Filled only from successful detail replies. purchase() can launch only SKUs present here.
     */
    Map<String,SkuDetails> _skuDetailsMap = new HashMap<>();
    /**
     * Holds the map passed to querySkuDetails, not a copy. SKUs missing from it are treated as
     * non-consumable.
     */
    Map<String,Backend.ProductType> _skuToProductTypeMap = new HashMap<>();
    Map<String,Purchase> _purchaseTokenToPurchaseMap = new HashMap<>();
    /**
     * Stays null until a subscription detail reply succeeds, and is replaced by each such reply.
     */
    Set<String> _subscriptionSkus;

    /**
     * True from a successful billing-flow launch until cancel or finishPurchase. Only while it is
     * set does finishPurchase send fail or transaction-end events.
     */
    boolean _isProcessingPurchase = false;
    boolean _queryingInAppPurchasesDetails = false;
    boolean _queryingSubscriptionDetails = false;

    /**
     * Keeps service-started to a single dispatch for the life of this object.
     */
    boolean _serviceStarted = false;

    public IAPClientManager(Activity activity){
        _activity = activity;

        // setListener(this) sends purchase results to onPurchasesUpdated. startConnection(this)
        // leads to onBillingSetupFinished or onBillingServiceDisconnected.
        _billingClient = BillingClient.newBuilder(_activity).enablePendingPurchases().setListener(this).build();
        _billingClient.startConnection(this);

        String adjustTokenFile = FileReader.readTextAsset("config/adjust.json");
        AdjustConfig ajustConfig = JsonDeserializer.deserialize(adjustTokenFile,AdjustConfig.class);

        // The token comes from config/adjust.json, and verification runs in the "production"
        // environment.
        ADJPConfig adjustAndroidPurchaseConfig = new ADJPConfig(ajustConfig.token, "production");
        AdjustPurchase.init(adjustAndroidPurchaseConfig);
    }

    private boolean checkBillingResult(BillingResult result) {
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    @Override
    public void purchase(@NonNull String productId){
        SkuDetails skuDetails = _skuDetailsMap.get(productId);
        // A SKU whose details are not cached yet returns silently, with no failure callback.
        if(skuDetails==null){
            return;
        }
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        BillingResult billingResult = _billingClient.launchBillingFlow(_activity,billingFlowParams);
        // Transaction start and the processing flag follow only a successful launch. A failed
        // launch sends no event at all.
        if(checkBillingResult(billingResult)){
            dispatchOnTransactionStart();
            _isProcessingPurchase = true;
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // A failed setup sends nothing, so onInitialized is never sent.
        if(checkBillingResult(billingResult)){
            //We can now query in app products and subscriptions details
            dispatchOnInitialized();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    public boolean checkIfCanceled(BillingResult result){
        return result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // OK hands the purchases on. USER_CANCELED ends the transaction without a fail event. Any
        // other code goes to finishPurchase(false), which does nothing unless a flow is in
        // progress. The subscription-purchase query also comes through here.
        if (checkBillingResult(billingResult)) {
            handlePurchases(purchases);
        } else if(checkIfCanceled(billingResult)){
            dispatchOnTransactionEnd();
            _isProcessingPurchase = false;
        } else{
            finishPurchase(false);
        }
    }

    /**
     * Returns true for an OK reply with a non-null list, even an empty one. Callers then go on to
     * query owned purchases.
     */
    public boolean onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList){

        if(checkBillingResult(billingResult) && skuDetailsList != null){
            for (SkuDetails skuDetails: skuDetailsList){
                _skuDetailsMap.put(skuDetails.getSku(),skuDetails);

                dispatchSkuDetails(
                    skuDetails.getSku(),
                    clearTitle(skuDetails.getTitle()),
                    skuDetails.getDescription(),
                    skuDetails.getPrice(),
                    skuDetails.getPriceAmountMicros(),
                    skuDetails.getPriceCurrencyCode(),
                    String.valueOf(skuDetails.getPriceAmountMicros())
                );
            }
            return true;
        }

        return false;
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
        if(!checkBillingResult(billingResult)){
            return;
        }

        handlePurchases(purchases);
    }

    /**
     * Cuts the title just before its last "(" and also drops the character in front of it. For
     * "Gold Pack (My Game)", the "(" is at 10, so endIndex is 9 and the result is "Gold Pack".
     * With no "(", or with "(" at index 0 or 1, the title is unchanged.
     */
    private String clearTitle(String originalTitle){
        int endIndex = originalTitle.lastIndexOf("(") - 1;
        if(endIndex > 0){
            return originalTitle.substring(0,endIndex);
        }

        return originalTitle;
    }

    private void onPurchaseSucceed(@NonNull Purchase purchase, boolean isNewPurchase){
        for(String sku : purchase.getSkus()){
            dispatchOnPurchaseSucceed(sku, purchase.getOrderId(), purchase.getSignature(), purchase.getPurchaseToken(), purchase.getPurchaseTime(), isNewPurchase);
        }
    }

    private void onSubscriptionPurchasesReceived(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases){
        // Runs normal purchase handling first. Then each subscription SKU is reported as verified
        // if any returned purchase contains it. A null list sends no verification events.
        onPurchasesUpdated(billingResult,purchases);

        if(purchases!=null){
            for(String subscriptionSku : _subscriptionSkus){
                boolean verified = false;
                for (Purchase purchase: purchases){
                    if(purchase.getSkus().contains(subscriptionSku)){
                        verified = true;
                        break;
                    }
                }
                dispatchOnSubscriptionVerified(subscriptionSku, verified);
            }
        }
    }

    private void checkPendingDetailQueries(){
        // Both detail flags must be clear, which the two detail callbacks handle.
        if(!_queryingSubscriptionDetails && !_queryingInAppPurchasesDetails && !_serviceStarted){
            _serviceStarted = true;
            dispatchOnServiceStarted();
        }
    }

    private void onProductsDetailsReceived(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> inAppPurchasesDetailsList){
        if(onSkuDetailsResponse(billingResult, inAppPurchasesDetailsList)){
            // Owned in-app purchases are queried only after a successful reply. The flag is
            // cleared either way, so service-started is still sent when the reply fails.
            _billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
        }
        _queryingInAppPurchasesDetails = false;
        checkPendingDetailQueries();
    }

    private void onSubscriptionDetailsReceived(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> subscriptionDetailList){
        if(onSkuDetailsResponse(billingResult, subscriptionDetailList)){
            // The list is non-null here because onSkuDetailsResponse returned true.
            _subscriptionSkus = new HashSet<>();

            for(SkuDetails skuDetails: subscriptionDetailList){
                _subscriptionSkus.add(skuDetails.getSku());
            }

            _billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, this::onSubscriptionPurchasesReceived);
        }
        _queryingSubscriptionDetails = false;
        checkPendingDetailQueries();
    }

    @Override
    public void querySkuDetails(@NonNull Map<String, Backend.ProductType> productsToType){
        // With an empty map, no flag is set and no query runs, so this call never leads to
        // service-started.
        _skuToProductTypeMap = productsToType;

        List<String> subscriptionSkus = new ArrayList<>();
        List<String> regularPurchaseSkus = new ArrayList<>();

        // Split purchases and subscriptionSkus
        for (Map.Entry<String, Backend.ProductType> entry : productsToType.entrySet()) {
            String sku = entry.getKey();
            boolean isSubscription = entry.getValue() == Backend.ProductType.Subscription;

            if(isSubscription){
                subscriptionSkus.add(sku);
            }else{
                regularPurchaseSkus.add(sku);
            }
        }

        // Each flag is cleared by its matching callback, which then calls
        // checkPendingDetailQueries. Both are set before either query, as a callback may run
        // before its query call returns.
        if(subscriptionSkus.size() > 0){
            _queryingSubscriptionDetails = true;
        }
        if(regularPurchaseSkus.size() > 0){
            _queryingInAppPurchasesDetails = true;
        }

        if(subscriptionSkus.size() > 0){
            SkuDetailsParams.Builder subscriptionParams = SkuDetailsParams.newBuilder();
            subscriptionParams.setSkusList(subscriptionSkus).setType(BillingClient.SkuType.SUBS);
            _billingClient.querySkuDetailsAsync(subscriptionParams.build(),this::onSubscriptionDetailsReceived);
        }

        if(regularPurchaseSkus.size() > 0){
            SkuDetailsParams.Builder productsParams = SkuDetailsParams.newBuilder();
            productsParams.setSkusList(regularPurchaseSkus).setType(BillingClient.SkuType.INAPP);
            _billingClient.querySkuDetailsAsync(productsParams.build(),this::onProductsDetailsReceived);
        }
    }

    /**
     * On OK, the purchase is reported as new, and the listener then gets the result either way. In
     * verifyPurchase that listener is finishPurchase.
     */
    private void acknowledgePurchase(Purchase purchase, @Nullable ConsumptionListener listener) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        _billingClient.acknowledgePurchase(acknowledgePurchaseParams, (billingResult)->{
            boolean purchaseSuccess = checkBillingResult(billingResult);
            if (purchaseSuccess) {
                onPurchaseSucceed(purchase, true);
            }
            if(listener!=null){
                listener.consumptionResult(purchaseSuccess);
            }
        });
    }

    private void consumePurchase(Purchase purchase, @Nullable ConsumptionListener listener){
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // Consuming follows the same reporting pattern as acknowledgePurchase, and consuming lets
        // a consumable product be bought again.
        _billingClient.consumeAsync(consumeParams, (billingResult,outToken)->{
            boolean purchaseSuccess = checkBillingResult(billingResult);
            if (purchaseSuccess) {
                onPurchaseSucceed(purchase, true);
            }
            if(listener!=null){
                listener.consumptionResult(purchaseSuccess);
            }
        });
    }

    private void handlePurchases(List<Purchase> purchases) {
        if(purchases==null){
            Log.d("BillingClientManager", "handlePurchases: no available purchases");
            return;
        }

        for(Purchase purchase : purchases) {
            handlePurchase(purchase);
        }
    }

    private void onPurchaseVerified(Purchase purchase, @Nullable ConsumptionListener listener){
        // The product type comes from the first SKU alone, so a multi-SKU purchase is consumed or
        // acknowledged as a whole based on it.
        String sku = purchase.getSkus().get(0);
        boolean isConsumable = _skuToProductTypeMap.get(sku) == Backend.ProductType.Consumable;

        if (isConsumable) {
            consumePurchase(purchase,listener);
        } else {
            acknowledgePurchase(purchase,listener);
        }
    }

    /**
     * Success sends only transaction end, because the success event itself comes from acknowledge
     * or consume.
     */
    private void finishPurchase(boolean success){
        if(!_isProcessingPurchase){
            return;
        }

        if(!success){
            dispatchOnPurchaseFail();
        }
        dispatchOnTransactionEnd();
        _isProcessingPurchase = false;
    }

    private void verifyPurchase(Purchase purchase){
        for(String sku: purchase.getSkus()){
            Log.d("OP-IAP", "Verifying purchase of product: "+ sku);
            // One Adjust verification request is made per SKU, each with the purchase token.
            AdjustPurchase.verifyPurchase(sku, purchase.getPurchaseToken(), "", (verificationInfo)->{
                Log.d("OP-IAP", "Purchase verified, status: " + verificationInfo.getStatusCode() + " - Message: " + verificationInfo.getMessage());
                switch (verificationInfo.getVerificationState()) {
                    case ADJPVerificationStatePassed:
                        // On a pass, the purchase is consumed or acknowledged, and finishPurchase
                        // receives that step's result.
                        onPurchaseVerified(purchase, this::finishPurchase);
                        break;
                    case ADJPVerificationStateFailed:
                    case ADJPVerificationStateNotVerified:
                        // purchase is verified without success.
                        finishPurchase(false);
                        break;
                    case ADJPVerificationStateUnknown:
                        // equals to ADJPVerificationStateNotVerified.
                        finishPurchase(false);
                        break;
                }
            });
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Every handled purchase is recorded by its token, whatever its state.
        _purchaseTokenToPurchaseMap.put(purchase.getPurchaseToken(), purchase);

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Already-acknowledged purchases, for example ones restored by the owned-purchase
            // queries, are reported as not new and skip verification.
            if(purchase.isAcknowledged()){
                Log.d("OP-IAP", "Already acknowledged: " + purchase.getSkus().get(0));
                onPurchaseSucceed(purchase, false);
            }else{
                Log.d("OP-IAP", "Purchase not acknowledged: "+ purchase.getSkus().get(0));
                verifyPurchase(purchase);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log.d("BillingClientManager","Pending purchase state");
        }else{
            Log.d("BillingClientManager","Unspecified purchase state");
        }
    }

}
