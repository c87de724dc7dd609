// Stand-in for Google Play Billing (billing service can't be had; answers unpaid): answer to a consume call.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
