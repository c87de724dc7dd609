// Stand-in for the IronSource ads SDK (ad service can't be had here): static facade that records calls and serves placeholder ads.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.ImpressionData;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ImpressionDataListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IronSource {
    private static final String TAG = "IronSource";
    private static final int NO_AD_TO_SHOW = 509;

    private static final List<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();
    private static volatile InterstitialListener interstitialListener;
    private static volatile RewardedVideoListener rewardedListener;
    private static volatile boolean interstitialReady;
    private static volatile boolean rewardedAvailable;

    public static void init(Activity activity, String appKey) {
        Log.i(TAG, "init appKey=" + appKey);
        // The placeholder rewarded video is available as soon as the SDK is initialised.
        rewardedAvailable = true;
        RewardedVideoListener listener = rewardedListener;
        if (listener != null) {
            post(() -> listener.onRewardedVideoAvailabilityChanged(true));
        }
    }

    /**
     * Only logs the value, unlike the real SDK, which passes the consent setting on to its
     * mediated ad networks.
     */
    public static void setConsent(boolean consent) {
        Log.i(TAG, "setConsent " + consent);
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.i(TAG, "shouldTrackNetworkState " + track);
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        Log.i(TAG, "createBanner " + size);
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout layout) {
        Log.i(TAG, "loadBanner");
        // The placeholder is shown as soon as it is loaded, so the impression counts here.
        post(() -> {
            if (layout.getBannerListener() != null) {
                layout.getBannerListener().onBannerAdLoaded();
            }
            reportImpression("banner");
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        post(() -> {
            interstitialReady = true;
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        Log.i(TAG, "showInterstitial ready=" + interstitialReady);
        if (!interstitialReady) {
            post(() -> {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdShowFailed(new IronSourceError(NO_AD_TO_SHOW, "No interstitial loaded"));
                }
            });
            return;
        }
        // A shown interstitial is used up until it is loaded again.
        interstitialReady = false;
        // Nothing is displayed here: opened, succeeded, impression and closed all fire in one
        // posted task, whereas the real SDK shows a full-screen ad and calls
        // onInterstitialAdClosed only when the user dismisses it.
        post(() -> {
            InterstitialListener listener = interstitialListener;
            if (listener != null) {
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
            }
            reportImpression("interstitial");
            if (listener != null) {
                listener.onInterstitialAdClosed();
            }
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
        if (listener != null && rewardedAvailable) {
            post(() -> listener.onRewardedVideoAvailabilityChanged(true));
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    public static void showRewardedVideo() {
        Log.i(TAG, "showRewardedVideo available=" + rewardedAvailable);
        if (!rewardedAvailable) {
            post(() -> {
                if (rewardedListener != null) {
                    rewardedListener.onRewardedVideoAdShowFailed(new IronSourceError(NO_AD_TO_SHOW, "No rewarded video available"));
                }
            });
            return;
        }
        // The placeholder video stays available after it is shown.
        post(() -> {
            RewardedVideoListener listener = rewardedListener;
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
            }
            reportImpression("rewarded_video");
            if (listener != null) {
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(new Placement());
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    private static void reportImpression(String adUnit) {
        // A placeholder earns nothing.
        ImpressionData data = new ImpressionData("stand-in", adUnit, "placeholder", 0.0);
        for (ImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(data);
        }
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
