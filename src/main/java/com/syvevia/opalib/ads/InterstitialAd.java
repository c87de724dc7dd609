/*
 * Drives one interstitial implementation obtained from the factory and registers itself as that
 * implementation's listener, so load, show and result events come back here and go on to the
 * game's callbacks. setup must run first: it creates a main-thread handler, builds and sets up the
 * implementation, and starts the first load. After every result it loads again, and a failed load
 * is retried after config.reloadAdInterval seconds.
 */
package com.syvevia.opalib.ads;

import android.app.Activity;
import android.os.Handler;

import com.syvevia.opalib.debug.Debug;

/*
* Plugin wrapper, notifies the game when an interstitial ad starts showing and dismissed,
* along with the result (how the interstitial ad ended)
* */

public class InterstitialAd implements InterstitialAdListener {
    private Activity activity;
    private ManagerConfig config;
    private InterstitialImplementation implementation;

    private Runnable loadedListener = null;
    private InterstitialResultListener resultListener = null;
    /**
     * Wall-clock milliseconds of the last show the implementation reported as succeeded.
     */
    private long lastShowDate = 0;
    private Handler handler;

    public InterstitialAd(ManagerConfig config, Activity activity) {
        this.config = config;
        this.activity = activity;
    }

    public void setFinishListener(InterstitialResultListener listener) {
        resultListener = listener;
    }

    public void setLoadedListener(Runnable callback) {
        loadedListener = callback;
    }

    public void setup() {
        Debug.log("Interstitial", "Initialize");
        // Created here, so scheduleReload can only run after setup.
        handler = new Handler(activity.getMainLooper());

        implementation = BaseAdsImplementationFactory.getInstance().buildInterstitialImplementation();
        implementation.setListener(this);
        implementation.setup();
        load();
    }

    private void load() {
        Debug.log("Interstitial", "Load");
        implementation.load();
    }

    private void scheduleReload() {
        Debug.log("Interstitial", "Will reload in " + config.reloadAdInterval + "s");
        // The interval is in seconds; 30 becomes a 30000 ms delay before the next load.
        handler.postDelayed(this::load, Math.round(config.reloadAdInterval * 1000));
    }

    public boolean show() {
        Debug.log("Interstitial", "Request show");

        if (implementation == null) {
            return false;
        }

        // Not being ready is only logged. The show is still attempted, and the implementation's
        // answer is returned.
        if (!isReady()) {
            Debug.log("Interstitial", "Not ready");
        }

        return implementation.show();
    }

    public boolean isReady() {
        return implementation.isReady();
    }

    @Override
    public void onInterstitialShowed() {
        if (resultListener != null) {
            // The listener receives 0 when the ad appears, and is called again with the final
            // result.
            resultListener.execute(0);
        }
    }

    @Override
    public void onInterstitialResult(int result) {
        if (resultListener != null)
            resultListener.execute(result);
        // Loads again right after each result, so an ad is prepared for the next show.
        load();
    }

    @Override
    public void onInterstitialLoaded() {
        if (loadedListener != null)
            loadedListener.run();
    }

    @Override
    public void onInterstitialLoadFailed() {
        scheduleReload();
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        lastShowDate = System.currentTimeMillis();
    }
}
