/*
 * Callbacks a rewarded video implementation raises: load outcome, availability, open, start, end,
 * reward, close, click, and a show failure with its code.
 */
package com.syvevia.opalib.ads;

public interface RewardedAdListener {
    void onRewardedVideoLoadFailed();
    void onRewardedVideoLoadSucceeded();
    void onRewardedVideoAdOpened();
    void onRewardedVideoAdClosed();
    void onRewardedVideoAvailabilityChanged(boolean isAvailable);
    void onRewardedVideoAdStarted();
    void onRewardedVideoAdEnded();
    void onRewardedVideoAdRewarded();
    void onRewardedVideoAdShowFailed(int error);
    void onRewardedVideoAdClicked();
}
