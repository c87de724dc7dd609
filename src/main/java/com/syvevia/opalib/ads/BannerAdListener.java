/*
 * Callbacks a banner implementation raises for loading, failure, clicks and the screens it opens
 * or leaves.
 */
package com.syvevia.opalib.ads;

public interface BannerAdListener {
    void onBannerAdLoaded();
    void onBannerAdLoadFailed();
    void onBannerAdClicked();
    void onBannerAdScreenPresented();
    void onBannerAdScreenDismissed();
    void onBannerAdLeftApplication();
}
