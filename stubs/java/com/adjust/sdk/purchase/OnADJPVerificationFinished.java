// Stand-in for the Adjust purchase verification SDK (purchase check; answers not verified): told a check's outcome.
package com.adjust.sdk.purchase;

public interface OnADJPVerificationFinished {

    void onVerificationFinished(ADJPVerificationInfo info);
}
