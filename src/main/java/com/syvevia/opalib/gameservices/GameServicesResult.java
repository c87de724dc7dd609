package com.syvevia.opalib.gameservices;

/**
 * Results as native code receives them, by getCode().
 */
public enum GameServicesResult {
    SUCCESS(0),
    FAILED_UNKNOWN(1),
    FAILED_SNAPSHOT_NAME_NOT_FOUND(2);

    private final int code;

    GameServicesResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
