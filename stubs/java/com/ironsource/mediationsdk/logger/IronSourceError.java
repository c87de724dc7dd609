// Stand-in for the IronSource ads SDK (ad service can't be had here): an error code and message handed to failure callbacks.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }
}
