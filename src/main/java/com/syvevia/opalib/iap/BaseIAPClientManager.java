/*
 * Base for store billing clients. Subclasses implement purchasing and product-detail queries and
 * report results through the protected dispatch methods. Each dispatch method queues its call on
 * the Cocos2d-x GL thread, where it invokes the matching Backend callback, so the native side
 * receives billing events on that thread and not on the billing library's callback thread.
 */
package com.syvevia.opalib.iap;

import androidx.annotation.NonNull;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public abstract class BaseIAPClientManager {

    public abstract void purchase(@NonNull String productId);
    /**
     * The map gives each product ID its type, which decides whether it is queried as a
     * subscription or as an in-app product.
     */
    public abstract void querySkuDetails(@NonNull Map<String, Backend.ProductType> productsToType);

    protected void dispatchSkuDetails(String sku, String title, String description, String price, long priceAmountMicros, String priceCurrencyCode, String priceMicros){
        Cocos2dxHelper.runOnGLThread(()->{
            // Turns micros into currency units as a float, for example 1990000 micros becomes
            // 1.99. The exact micros value still travels as the priceMicros string.
            Backend.delegateOnItemData(sku,title,description,price,priceAmountMicros/1000000f,priceCurrencyCode,priceMicros);
        });
    }

    protected void dispatchOnServiceStarted(){
        Cocos2dxHelper.runOnGLThread(()->{
            Backend.delegateOnServiceStarted();
        });
    }

    protected void dispatchOnInitialized(){
        Cocos2dxHelper.runOnGLThread(()->{
            Backend.onInitialized();
        });
    }

    protected void dispatchOnPurchaseSucceed(String sku, String orderId, String signature,String purchaseToken, long purchaseTime, boolean isNewPurchase){
        Cocos2dxHelper.runOnGLThread(()->{
            // A purchase covering several SKUs reaches this method once per SKU.
            Backend.delegateOnPurchaseSucceed(sku, orderId, signature, purchaseToken, purchaseTime, isNewPurchase);
        });
    }

    protected void dispatchOnPurchaseFail(){
        Cocos2dxHelper.runOnGLThread(()->{
            Backend.delegateOnPurchaseFail();
        });
    }

    protected void dispatchOnSubscriptionVerified(String sku, boolean verified){
        Cocos2dxHelper.runOnGLThread(()->{
            Backend.onSubscriptionVerified(sku,verified);
        });
    }

    protected void dispatchOnTransactionStart(){
        Cocos2dxHelper.runOnGLThread(()->{
            Backend.delegateOnTransactionStart();
        });
    }

    protected void dispatchOnTransactionEnd(){
        Cocos2dxHelper.runOnGLThread(()->{
            Backend.delegateOnTransactionEnd();
        });
    }




}
