package com.syvevia.opalib.adjust;

/**
 * config/adjust.json: the app token for Adjust purchase verification.
 */
public class AdjustConfig {
    public String token;
}
