// Stand-in for Google Play Billing (billing service can't be had; answers unpaid): told the outcome of a billing flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    // purchases is null unless a purchase went through.
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
