/*
 * One entry point, launch, for whatever rate-app flow an implementation starts.
 */
package com.syvevia.opalib.rate;

public interface BaseRateAppImplementation {
    void launch();
}
