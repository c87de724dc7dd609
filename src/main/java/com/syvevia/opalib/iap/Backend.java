/*
 * Static bridge between native game code and the in-app billing client, which is created once by
 * initialize. initialize must run before purchase or startItemDataRequest, because both call the
 * manager field directly. Callers first collect products with addItemDataRequest or
 * addSubscriptionItemDataRequest, then call startItemDataRequest, which hands the pending map to
 * the manager. Results come back through the manager's dispatch methods into the delegate and
 * native methods here. delegateOnItemData also counts replies, which drives isPurchaseReady.
 */
package com.syvevia.opalib.iap;

import android.util.Log;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.files.FileReader;
import com.syvevia.opalib.json.JsonDeserializer;

import java.util.HashMap;
import java.util.Map;

/**
 * InApp purchases management
 */
public class Backend {

    /**
     * Null until initialize runs. isInitialized depends on that null check.
     */
    private static BaseIAPClientManager _iapClientManager;

    public static boolean isInitialized() {
        return _iapClientManager != null;
    }

    public static void initialize() {
        if (!isInitialized()) {
            // The "general" section of config/iap.json supplies the public key passed to
            // setPublicKey.
            String iapConfigTxt = FileReader.readTextAsset("config/iap.json");
            IAPConfig config = JsonDeserializer.deserialize(iapConfigTxt, IAPConfig.class);
            setPublicKey(config.general.get("androidGoogleBase64EncodedPublicKey"));

            Log.d("IAP", "Initializing google IAP client");
            // Creating the manager starts the billing connection. onInitialized arrives later,
            // once billing setup succeeds.
            _iapClientManager = new IAPClientManager(OpalibActivity.mainActivity);
        }

    }

    public static void purchase(String productId, boolean canBuyMultipleTimes) {
        _iapClientManager.purchase(productId);
    }

    public static void purchaseSubscription(String productId) {
        _iapClientManager.purchase(productId);
    }

    public static boolean isPurchaseReady() {
        // Needs at least one product-detail reply as well as a manager, because purchases only
        // work for products whose details have been cached.
        return isInitialized() && itemDataReturned > 0;
    }

    /**
     * Native methods are implemented in native code through JNI. They are reached through the
     * manager's dispatch methods, which run them on the GL thread.
     */
    public static native void onItemData(String productId, String title, String description, String price, float priceAmount, String priceCurrencyCode, String priceMicros);

    public static native void onSubscriptionVerified(String productId, boolean verified);

    public native static void onInitialized();

    public static void shutdown() {
    }

    /**
     * Counts item-data replies and is never reset, so readiness stays true once any detail has
     * arrived.
     */
    private static int itemDataReturned = 0;

    public static void delegateOnItemData(String productId, String title, String description, String price, float priceAmount, String priceCurrencyCode, String priceMicros){
        itemDataReturned++;
        onItemData(productId, title, description, price, priceAmount, priceCurrencyCode,priceMicros);
    }

    public native static void delegateOnPurchaseSucceed(String productId, String orderId, String signature, String purchaseToken, long purchaseTime, boolean isNewPurchase);
    public native static void delegateOnPurchaseFail();
    public native static void delegateOnTransactionStart();
    public native static void delegateOnTransactionEnd();
    public native static void delegateOnServiceStarted();

    /*This should be Public Key Value of your Google Play account*/
    public static void setPublicKey(String googlePublicKey) {
    }

    //Sku details
    public static enum ProductType
    {
        /**
         * Consumable purchases are consumed and every other type is acknowledged. Consumable and
         * NonConsumable products are both queried as in-app products.
         */
        NonConsumable,
        Subscription,
        Consumable
    };

    /**
     * This same map object becomes the manager's product-type lookup, so later additions also
     * affect how purchases are consumed or acknowledged. A repeated product ID keeps only its last
     * type.
     */
    private static Map<String, ProductType> pendingItemData = new HashMap<>();

    public static void addItemDataRequest(String productId, boolean canBuyMoreTimes) {
        pendingItemData.put(productId, canBuyMoreTimes ? ProductType.Consumable : ProductType.NonConsumable);
    }

    public static void addSubscriptionItemDataRequest(String productId) {
        pendingItemData.put(productId, ProductType.Subscription);
    }

    public static void startItemDataRequest() {
        _iapClientManager.querySkuDetails(pendingItemData);
    }

    //Config
    class IAPConfig {
        /**
         * Holds plain string settings read from the config. initialize reads only the public key
         * entry.
         */
        Map<String,String> general;
    }
}
