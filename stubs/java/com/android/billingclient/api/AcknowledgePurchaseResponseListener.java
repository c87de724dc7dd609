// Stand-in for Google Play Billing (billing service can't be had; answers unpaid): answer to an acknowledge call.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
