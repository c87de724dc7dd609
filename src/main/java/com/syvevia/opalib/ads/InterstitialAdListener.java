package com.syvevia.opalib.ads;

/**
 * onInterstitialResult carries -1 for a normal close, or the show failure's code.
 */
public interface InterstitialAdListener {
    void onInterstitialLoaded();
    void onInterstitialLoadFailed();
    void onInterstitialShowed();
    void onInterstitialResult(int result);
    void onInterstitialAdShowSucceeded();
}
