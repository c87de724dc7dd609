package com.syvevia.opalib.ads;

/**
 * Receives how a shown interstitial ended: 0 when it opens, then -1 or a failure code.
 */
public interface InterstitialResultListener {
    void execute(int result);
}
