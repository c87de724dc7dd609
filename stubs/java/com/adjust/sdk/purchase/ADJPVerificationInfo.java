// Stand-in for the Adjust purchase verification SDK (purchase check; answers not verified): a check's state, code and message.
package com.adjust.sdk.purchase;

public class ADJPVerificationInfo {

    private final ADJPVerificationState verificationState;
    private final int statusCode;
    private final String message;

    ADJPVerificationInfo(ADJPVerificationState verificationState, int statusCode, String message) {
        this.verificationState = verificationState;
        this.statusCode = statusCode;
        this.message = message;
    }

    public ADJPVerificationState getVerificationState() {
        return verificationState;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
