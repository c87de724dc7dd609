// Stand-in for the Adjust purchase verification SDK (purchase check; answers not verified): the outcome of a check.
package com.adjust.sdk.purchase;

public enum ADJPVerificationState {
    ADJPVerificationStatePassed,
    ADJPVerificationStateFailed,
    ADJPVerificationStateNotVerified,
    ADJPVerificationStateUnknown
}
