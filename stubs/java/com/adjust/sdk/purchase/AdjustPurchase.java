// Stand-in for the Adjust purchase verification SDK (the verification server can't be had): every check answers
// not verified unless a test's own call sets another state.
package com.adjust.sdk.purchase;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdjustPurchase {

    private static final String TAG = "AdjustPurchase";

    private static ADJPConfig config;
    private static ADJPVerificationState testState;

    public static void init(ADJPConfig adjpConfig) {
        config = adjpConfig;
        Log.d(TAG, "init: environment " + config.environment);
    }

    /** Test-only: the state every later check answers (null goes back to not verified). */
    public static void setVerificationStateForTests(ADJPVerificationState state) {
        testState = state;
    }

    public static void verifyPurchase(String itemSku, String purchaseToken, String developerPayload,
                                      OnADJPVerificationFinished listener) {
        ADJPVerificationInfo info;
        if (config == null) {
            info = new ADJPVerificationInfo(ADJPVerificationState.ADJPVerificationStateNotVerified, -1,
                    "AdjustPurchase is not initialised");
        } else if (testState != null) {
            info = new ADJPVerificationInfo(testState, 0, "State set by a test for " + itemSku);
        } else {
            info = new ADJPVerificationInfo(ADJPVerificationState.ADJPVerificationStateNotVerified, 0,
                    "No verification server here: " + itemSku + " not verified");
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onVerificationFinished(info));
    }
}
