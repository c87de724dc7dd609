/*
 * Keeps one banner ad placed, coloured and shown over the game view. setup, which AdsManager runs
 * on the UI thread, builds the implementation from the shared factory, puts it in a background
 * layout inside a full-screen layer over the activity's frame layout, and starts the first load.
 * Two flags drive what is drawn: wantsBanner, set by show and cleared by hide, and loaded, set by
 * the implementation's callbacks. updateVisibility combines them. A failed load is retried after
 * the configured interval, and the position string decides alignment and which display-cutout
 * inset pads the background.
 */
package com.syvevia.opalib.ads;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.debug.Debug;
import com.syvevia.opalib.helpers.ScreenHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BannerAd implements BannerAdListener {

    //region Instance Variables
    public boolean wantsBanner;
    /**
     * Set only by the load callbacks; the banner view is shown only while this is true.
     */
    private boolean loaded;
    /**
     * Must be two space-separated words, vertical then horizontal, because updateBannerPosition
     * splits it on a space.
     */
    private String position = "bottom center";
    private ManagerConfig config;
    /**
     * Null until setup's UI runnable has run; show and updateVisibility check it before touching
     * views.
     */
    private RelativeLayout background;

    /**
     * Bound to the main looper, so delayed reloads run on the main thread.
     */
    private Handler handler;

    private BannerImplementation bannerImplementation;
    //endregion

    //region Constructor
    public BannerAd(ManagerConfig config) {
        this.config = config;
    }
    //endregion

    //region Setup
    public void setup() {
        Debug.log("Banner", "Initialize");

        handler  = new Handler(OpalibActivity.mainActivity.getMainLooper());

        bannerImplementation = BaseAdsImplementationFactory.getInstance().buildBannerImplementation();
        bannerImplementation.setListener(this);
        bannerImplementation.getBannerLayout().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        bannerImplementation.getBannerLayout().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Starts hidden, and only updateVisibility reveals it once it is both wanted and loaded.
        bannerImplementation.getBannerLayout().setVisibility(View.INVISIBLE);

        // When setup already runs on the UI thread, as from AdsManager, runOnUiThread executes
        // this at once instead of posting it.
        OpalibActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Added another layout on top of cocos's layout, so we have freedom of adding more views for ads
                RelativeLayout overall = new RelativeLayout(Cocos2dxActivity.getContext());
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                overall.setLayoutParams(frameLayoutParams);

                background = new RelativeLayout(OpalibActivity.mainActivity);
                background.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                background.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                background.setVisibility(View.INVISIBLE);
                overall.addView(background);

                // Padding and minimum height follow the position held at this moment, which is
                // "bottom center" unless show was called earlier.
                updateBackgroundDimensions();

                // These initial params match "bottom center"; updateBannerPosition replaces them
                // once a banner loads.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                background.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutBanner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutBanner.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerImplementation.getBannerLayout().setLayoutParams(layoutBanner);

                // Added after the Cocos views, so the whole ad layer draws above the game.
                OpalibActivity.mainActivity.getFrameLayout().addView(overall);
                background.addView(bannerImplementation.getBannerLayout());

                // The first load starts only after the banner view is in the hierarchy.
                load();
            }
        });
    }
    //endregion

    //region Properties
    int getPreferredHeight() {
        float scale = OpalibActivity.mainActivity.getResources().getDisplayMetrics().density;
        boolean isTabletSize = ScreenHelper.isTablet() && this.config.smartBanner;
        return (int)((isTabletSize ? 90 : 50) * scale);
    }

    /**
     * 320dp, or 728dp on smartBanner tablets. At density 2 that is 640 or 1456 px.
     */
    int getPreferredWidth() {
        float scale = OpalibActivity.mainActivity.getResources().getDisplayMetrics().density;
        boolean isTabletSize = ScreenHelper.isTablet() && this.config.smartBanner;
        return (int)((isTabletSize ? 728 : 320) * scale);
    }

    /**
     * The side facing the screen edge is padded by the cutout inset, and the minimum height
     * includes that padding so the banner keeps its full height. For example, at the bottom with a
     * 60 px inset and density 2, the minimum height is 60 + 100 = 160 px.
     */
    void updateBackgroundDimensions()
    {
        // Make the background have padding if notch is detected
        if(this.position.startsWith("top"))
        {
            background.setPadding(0, getCutoutOffset(), 0, 0);
        }
        else
        {
            background.setPadding(0, 0, 0, getCutoutOffset());
        }

        int preferredHeight = this.getPreferredHeightWithCutout();
        background.setMinimumHeight(preferredHeight);
    }

    /**
     * Gives 0 before API 28, while the window has no insets yet, or on a display without a cutout.
     * Any position not starting with "top" uses the bottom inset.
     */
    int getCutoutOffset() {
        int cutoutOffset = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = OpalibActivity.mainActivity.getWindow().getDecorView();

            DisplayCutout displayCutout = null;
            if (decorView != null && decorView.getRootWindowInsets() != null) {
                displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
            }

            if (displayCutout != null) {

                if (this.position.startsWith("top")) {
                    cutoutOffset = displayCutout.getSafeInsetTop();
                } else {
                    cutoutOffset = displayCutout.getSafeInsetBottom();
                }
            }
        }

        return cutoutOffset;
    }

    public int getPreferredHeightWithCutout() {

        return this.getCutoutOffset() + this.getPreferredHeight();
    }

    /**
     * Includes the cutout padding, so AdsManager's height fraction counts the padded area too.
     */
    public int getHeight() {
        return this.getPreferredHeightWithCutout();
    }

    public int getWidth() {
        return this.getPreferredWidth();
    }
    //endregion

    //region Methods
    public void setBackgroundColor(String argbHexCode) {
        // Convert "#RRGGBBAA" into Android's "#AARRGGBB"
        if (argbHexCode.length() == 9) {
            // For example, "#11223344" becomes "#44112233". Strings of any other length, such as
            // "#RRGGBB", go to parseColor unchanged.
            argbHexCode = "#" + argbHexCode.substring(7, 9) + argbHexCode.substring(1, 7);
        }

        // An unparsable colour is logged and the current colour is kept.
        try {
            int color = Color.parseColor(argbHexCode);
            background.setBackgroundColor(color);
        } catch (Exception e) {
            Debug.log("Banner", "Could not set banner background color because " + argbHexCode + " is invalid (must be hexadecimal).");
        }
    }

    // Updates the banner's position with either "top" or "bottom" and "left", "center", or "right", like:
    // "top left" or "bottom center" or "top right"
    private void updateBannerPosition(String position) {
        // "top" aligns to the top and any other first word to the bottom. "left" and "right" align
        // to that side, and any other second word centres the banner.
        OpalibActivity.mainActivity.runOnUiThread(() -> {
            String[] pieces = position.split(" ");
            String alignTop = pieces[0];
            String alignSide = pieces[1];

            RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams layoutBanner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            switch (alignTop) {
                case "top":
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                default:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            switch (alignSide) {
                case "left":
                    layoutBanner.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case "right":
                    layoutBanner.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                default:
                    layoutBanner.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }

            background.setLayoutParams(layoutParams);
            bannerImplementation.getBannerLayout().setLayoutParams(layoutBanner);
            // Stored only after the new params are applied, so updateBackgroundDimensions below
            // pads the new side.
            this.position = position;

            // Make the background have padding if notch is detected
            updateBackgroundDimensions();

            // Shows the banner here when it is wanted and loaded, since show reaches the screen
            // through this path.
            updateVisibility();
        });
    }

    private void load() {
        Debug.log("Banner", "Load");
        bannerImplementation.load();
    }

    public void show(String position) {
        // Repeating show at the same place is ignored; a new position still moves a banner that is
        // already wanted.
        if(this.wantsBanner && this.position.equals(position))
        {
            return;
        }

        Debug.log("Banner", "Show at " + position);

        this.wantsBanner = true;

        // Before setup has built the views only the position is stored; onBannerAdLoaded later
        // applies it through updateBannerPosition.
        if(bannerImplementation != null && background != null)
        {
            updateBannerPosition(position);
        }
        else
        {
            this.position = position;
        }
    }

    public void hide() {
        // A hide with no pending show does nothing.
        if(!this.wantsBanner) return;

        Debug.log("Banner", "Hide");

        this.wantsBanner = false;

        OpalibActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateVisibility();
            }
        });
    }

    public boolean isVisible() {
        return loaded && bannerImplementation.getBannerLayout().getVisibility() == View.VISIBLE;
    }

    private void updateVisibility() {
        // Before setup has built the views there is nothing to update; onBannerAdLoaded applies
        // wantsBanner later.
        if (background == null) return;

        // The ad view needs both flags, while the background follows wantsBanner alone. So a
        // wanted banner that has not loaded shows an empty strip at the minimum height.
        if (wantsBanner && loaded) {
            bannerImplementation.getBannerLayout().setVisibility(View.VISIBLE);
        } else {
            bannerImplementation.getBannerLayout().setVisibility(View.INVISIBLE);
        }

        if(wantsBanner)
        {
            background.setVisibility(View.VISIBLE);
        }
        else
        {
            background.setVisibility(View.INVISIBLE);
        }
    }

    private void scheduleReload() {
        Debug.log("Banner", "Will reload in "  + config.reloadAdInterval + "s");
        final Runnable r = new Runnable() {
            public void run() {
                BannerAd.this.load();
            }
        };
        // The interval is in seconds, so 15 gives 15000 ms.
        int delayInMilliseconds = Math.round(config.reloadAdInterval * 1000);
        handler.postDelayed(r, delayInMilliseconds);
    }
    //endregion

    @Override
    public void onBannerAdLoaded() {
        Debug.log("Banner", "Loaded");
        // Set before repositioning, so the updateVisibility inside updateBannerPosition can show
        // the banner.
        loaded = true;

        OpalibActivity.mainActivity.runOnUiThread(() -> {
            updateBannerPosition(BannerAd.this.position);
        });

        // Native is told right away, possibly before the posted layout update has run.
        AdsManager.bannerLoaded();
    }

    @Override
    public void onBannerAdLoadFailed() {
        Debug.log("Banner", "Load failed");
        loaded = false;

        OpalibActivity.mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updateVisibility();
            }
        });

        // Each failure schedules exactly one retry; a successful load schedules none here.
        scheduleReload();
    }

    /**
     * This and the remaining listener callbacks only log.
     */
    @Override
    public void onBannerAdClicked() {
        Debug.log("Banner", "Click");
    }

    @Override
    public void onBannerAdScreenPresented() {
        Debug.log("Banner", "Present");
    }

    @Override
    public void onBannerAdScreenDismissed() {
        Debug.log("Banner", "Dismiss");
    }

    @Override
    public void onBannerAdLeftApplication() {
        Debug.log("Banner", "Left application");
    }
}
