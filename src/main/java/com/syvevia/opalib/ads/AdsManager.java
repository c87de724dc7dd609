/*
 * Singleton that owns the mediator and the banner, interstitial and rewarded wrappers, exposes
 * them as static calls, and forwards load and completion events to native. setup reads a JSON
 * config asset, installs the IronSource factory and builds the wrappers on the calling thread. It
 * then sets up the mediator on a background task and the formats on the UI thread, and only after
 * that marks the manager initialized. Until then many static calls return false or do nothing, and
 * the show calls report UNINITIALIZED to native instead.
 */
package com.syvevia.opalib.ads;

import android.app.Activity;
import android.os.AsyncTask;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.debug.Debug;
import com.syvevia.opalib.files.FileReader;
import com.syvevia.opalib.helpers.ScreenHelper;
import com.syvevia.opalib.json.JsonDeserializer;

public class AdsManager {
    /**
     * Passed to the native done callbacks in place of a real result when a show call comes before
     * setup has finished.
     */
    private static final int
        UNINITIALIZED = -2000;

    /**
     * volatile because it is written inside a UI-thread runnable and read by static calls on
     * whatever thread makes them.
     */
    private volatile boolean isInitialized = false;
    private ManagerConfig config;

    private AdsMediator mediator;

    private BannerAd banner;
    private InterstitialAd interstitial;
    private RewardedAd rewarded;

    private static AdsManager _instance;

    /**
     * Creates the single manager on first use.
     */
    public static AdsManager getInstance() {
        if (AdsManager._instance == null) {
            _instance = new AdsManager();
        }

        return AdsManager._instance;
    }

    //region Instance Methods
    public AdsManager() {
    }

    private native void onBannerLoad();
    private native void onInterstitialLoad();
    private native void onInterstitialDone(int result);
    private native void onRewardedDone(int result);

    private void init(String configName, boolean isConsented) {
        Debug.log("AdsManager", "SETUP");

        // Parsed before the factory is installed, because the banner implementation is built with
        // this config.
        this.config = JsonDeserializer.deserialize(FileReader.readTextAsset(configName), ManagerConfig.class);
        BaseAdsImplementationFactory.setInstance(new AdsImplementationFactory(this.config));

        // The activity captured here is the one the UI-thread setup is later posted to.
        Activity context = OpalibActivity.mainActivity;

        mediator = BaseAdsImplementationFactory.getInstance().buildMediatorImplementation();

        banner = new BannerAd(this.config);

        interstitial = new InterstitialAd(this.config, context);
        interstitial.setFinishListener(this::onInterstitialDone);
        interstitial.setLoadedListener(this::onInterstitialLoad);

        rewarded = new RewardedAd(this.config);
        rewarded.setListener(this::onRewardedDone);

        Debug.log("AdsManager", "Has user consent: " + isConsented);
        // The formats are set up only after mediator.setup returns, and isInitialized is set last,
        // so the guards open once everything is ready.
        AsyncTask.execute(() -> {
            mediator.setup(this.config, isConsented);

            context.runOnUiThread(() -> {
                rewarded.setup();
                interstitial.setup();
                banner.setup();

                isInitialized = true;
            });
        });
    }
    //endregion

    //region Static Methods
    public static void setup(String configName, boolean isConsented) {
        // Calling this again rebuilds the config, factory, mediator and all wrappers on the same
        // instance.
        AdsManager.getInstance().init(configName, isConsented);
    }

    public static void setBannerBackgroundColor(String argbHexCode) {
        if (!AdsManager.getInstance().isInitialized) return;

        AdsManager.getInstance().banner.setBackgroundColor(argbHexCode);
    }

    public static void onResume(Activity activity) {
        // The mediator is null until setup has run, so lifecycle events before that are skipped.
        if (AdsManager.getInstance().mediator != null) {
            AdsManager.getInstance().mediator.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (AdsManager.getInstance().mediator != null) {
            AdsManager.getInstance().mediator.onPause(activity);
        }
    }

    public static void showBanner(String position) {
        // After setup has created the wrapper, a call made before the banner's UI setup only
        // records the position, which BannerAd applies once it loads.
        AdsManager.getInstance().banner.show(position);
    }

    public static void bannerLoaded() {
        AdsManager.getInstance().onBannerLoad();
    }

    public static void interstitialLoad() {
        AdsManager.getInstance().onInterstitialLoad();
    }

    public static void hideBanner() {
        if (!AdsManager.getInstance().isInitialized) return;

        AdsManager.getInstance().banner.hide();
    }

    public static boolean wantsBanner() {
        if (!AdsManager.getInstance().isInitialized) return false;

        return AdsManager.getInstance().banner.wantsBanner;
    }

    public static boolean showInterstitial() {
        // Before initialization, native gets the done callback with UNINITIALIZED synchronously,
        // and false is returned.
        if (!AdsManager.getInstance().isInitialized) {
            AdsManager.getInstance().onInterstitialDone(UNINITIALIZED);
            return false;
        }

        return AdsManager.getInstance().interstitial.show();
    }

    public static boolean showRewarded() {
        if (!AdsManager.getInstance().isInitialized) {
            AdsManager.getInstance().onRewardedDone(UNINITIALIZED);
            return false;
        }

        return AdsManager.getInstance().rewarded.show();
    }

    public static boolean isBannerVisible() {
        if (!AdsManager.getInstance().isInitialized) return false;

        return AdsManager.getInstance().banner.isVisible();
    }

    public static boolean isInterstitialReady() {
        if (!AdsManager.getInstance().isInitialized) return false;

        return AdsManager.getInstance().interstitial.isReady();
    }

    public static boolean isRewardedReady() {
        if (!AdsManager.getInstance().isInitialized) return false;

        return AdsManager.getInstance().rewarded.isReady();
    }

    /**
     * A fraction, not a percentage. A 50dp banner at density 2 with no cutout is 100 px, which
     * gives 0.05 on a 2000 px tall screen.
     */
    public static float getBannerHeightPercent() {
        return (float) AdsManager.getInstance().banner.getHeight()/ ScreenHelper.heightInPixels();
    }

    public static float getBannerWidthPercent() {
        return (float)AdsManager.getInstance().banner.getWidth()/ ScreenHelper.widthInPixels();
    }

    public static float getScreenHeightInPixels() {
        return ScreenHelper.heightInPixels();
    }
    //endregion
}
