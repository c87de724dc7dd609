/*
 * Wraps a rewarded-video implementation from the factory and reports one completion per show to
 * the game. The reward callback may arrive before or after the close callback, so state flags
 * track both. The completion code is -1 once a reward is known, -2 if a wait after closing ends
 * without a reward, or the implementation's error when showing fails. setup needs
 * OpalibActivity.mainActivity to be set. A failed load is retried after config.reloadAdInterval
 * seconds.
 */
package com.syvevia.opalib.ads;

import android.os.Handler;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.debug.Debug;

public class RewardedAd implements RewardedAdListener {
    private ManagerConfig config;
    private RewardedImplementation implementation;
    private RewardedResultListener resultListener;

    /**
     * Per-show flags, cleared in show(). callbackCalled keeps the completion from firing twice.
     */
    private boolean containsReward;
    private boolean dismissed;
    private boolean callbackCalled;

    private Handler handler;
    private Runnable recallCompletion;

    public RewardedAd(ManagerConfig config) {
        this.config = config;
    }

    public void setListener(RewardedResultListener listener) {
        resultListener = listener;
    }

    public void setup() {
        Debug.log("Rewarded", "Initialize");
        handler = new Handler(OpalibActivity.mainActivity.getMainLooper());

        implementation = BaseAdsImplementationFactory.getInstance().buildRewardedImplementation();
        implementation.setRewardedListener(this);
        implementation.setup();

        // One stored Runnable instance, so the pending delayed completion can be cancelled with
        // removeCallbacks when the reward arrives late.
        recallCompletion = () -> callCompletion(true, -2);
        load();
    }

    private void load() {
        implementation.load();
    }

    private void scheduleReload() {
        Debug.log("Interstitial", "Will reload in " + config.reloadAdInterval + "s");
        // For example, an interval of 30 becomes a 30000 ms delay before load runs again.
        handler.postDelayed(this::load, Math.round(config.reloadAdInterval * 1000));
    }

    public boolean show() {
        Debug.log("Rewarded", "Request show");

        if (implementation == null) {
            return false;
        }

        if (!isReady()) {
            Debug.log("Rewarded", "Not ready");
        }

        // Resets the per-show state before each attempt, so a finished show cannot block the next
        // completion.
        containsReward = false;
        dismissed = false;
        callbackCalled = false;

        return implementation.show();
    }

    public boolean isReady() {
        return implementation.isReady();
    }

    @Override
    public void onRewardedVideoLoadFailed() {
        scheduleReload();
    }

    @Override
    public void onRewardedVideoLoadSucceeded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {
        Debug.log("Rewarded", "Open");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Debug.log("Rewarded", "Close");

        // Setting this first lets a later reward callback complete immediately.
        dismissed = true;
        if (containsReward) {
            callCompletion(true, -1);
        } else {
            // With rewardCallbackWait 1.5, completion is delayed 1500 ms. If no reward arrives in
            // that time, the code -2 is reported.
            int delay = Math.round(config.rewardCallbackWait * 1000);
            Debug.log("Rewarded", "No reward yet. Delaying completion for " + delay + "ms.");
            handler.postDelayed(recallCompletion, delay);
        }
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
        Debug.log("Rewarded", "Availability changed = " + isAvailable);
    }

    @Override
    public void onRewardedVideoAdStarted() {
        Debug.log("Rewarded", "Start");
    }

    @Override
    public void onRewardedVideoAdEnded() {
        Debug.log("Rewarded", "End");
    }

    @Override
    public void onRewardedVideoAdRewarded() {
        Debug.log("Rewarded", "Received reward");

        containsReward = true;
        // A reward before the close only sets the flag, and the close then completes with -1.
        // After the close, the pending -2 is cancelled and -1 is reported instead.
        if (dismissed) {
            handler.removeCallbacks(recallCompletion);
            callCompletion(true, -1);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(int error) {
        Debug.log("Rewarded", "Show failed");
        // Reports the implementation's error code as the result.
        callCompletion(false, error);
    }

    @Override
    public void onRewardedVideoAdClicked() {
        Debug.log("Rewarded", "Click");
    }

    private void callCompletion(boolean loaded, int code) {
        // Covers every path that calls this method: the close, a late reward, the delayed recall
        // and a show failure. Only the first call in a show reaches the listener.
        if (callbackCalled) {
            return;
        }

        callbackCalled = true;

        Debug.log("Rewarded", "Calling completion (reward = " + containsReward + ")");
        if (resultListener != null) {
            resultListener.execute(code);
        }
    }
}
