package com.syvevia.opalib.iap.util;

/**
 * Told whether consuming or acknowledging a purchase succeeded.
 */
public interface ConsumptionListener {
    void consumptionResult(boolean success);
}
