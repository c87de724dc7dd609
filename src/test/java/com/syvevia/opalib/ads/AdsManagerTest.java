/*
 * Drives AdsManager through the IronSource implementations under Robolectric, then checks the
 * game's log, the IronSource and Firebase Analytics log lines, and the banner's views. Each test
 * clears the AdsManager singleton by reflection, builds AppActivity, calls setup with the ads
 * config, and usually waits for the formats. Tests call the SDK callbacks directly on private
 * fields reached by reflection. This fixes the order of events and exposes the results the game
 * receives: 0, -1, -2, -100, -1000, -2000, or a code passed through unchanged.
 */
package com.syvevia.opalib.ads;

import static android.widget.RelativeLayout.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static java.util.concurrent.TimeUnit.*;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.syvevia.it.AppActivity;
import com.syvevia.opalib.GameLog;
import com.syvevia.opalib.ads.ironsource.IronSourceInterstitialImplementation;
import com.syvevia.opalib.ads.ironsource.IronSourceRewardedImplementation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private static ActivityController<AppActivity> start(boolean consent) throws Exception {
        Field instance = AdsManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null); // the singleton outlives tests
        var controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Setup runs after the activity exists, and the consent flag is passed through to
        // IronSource.
        AdsManager.setup("config/ads.json", consent);
        return controller;
    }

    // The mediator is set up on a background thread, then the formats on the main looper.
    private static void await() throws Exception {
        // At most 500 rounds of 10 ms, about five seconds; the loop gives up silently and leaves
        // the failure to the caller's asserts.
        for (int i = 0; i < 500 && !AdsManager.isRewardedReady(); i++) {
            idleMainLooper();
            Thread.sleep(10);
        }
    }

    // Sets up with consent if asked, then follows private fields from AdsManager.
    private static <T> T get(boolean setup, String... path) throws Exception {
        if (setup) {
            start(true);
            await();
        }
        Object owner = AdsManager.getInstance();
        // Each name reads a declared field of the previous object's runtime class; for example,
        // "rewarded", "implementation" yields the implementation inside AdsManager's rewarded
        // format.
        for (String name : path) {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            owner = field.get(owner);
        }
        return (T) owner;
    }

    private static List<String> game(String prefix) {
        return GameLog.lines().stream().filter(line -> line.startsWith(prefix)).toList();
    }

    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
    }

    private static boolean at(ViewGroup strip, int vertical, int horizontal) {
        // Called only so that what was posted to the main looper runs before the layout rules are
        // read.
        game("");
        // Both the strip's vertical rule and its first child's horizontal rule must be set.
        return ((LayoutParams) strip.getLayoutParams()).getRules()[vertical] != 0
                && ((LayoutParams) strip.getChildAt(0).getLayoutParams()).getRules()[horizontal] != 0;
    }

    @Test
    public void beforeSetupAllAnswerFalseThenConsentAndLifecycleReachIronSource() throws Exception {
        var controller = start(false);
        // Before the formats exist, every query answers false and both shows fail, and each failed
        // show sends -2000 to the game at once.
        assertFalse(AdsManager.showInterstitial() || AdsManager.showRewarded() || AdsManager.isInterstitialReady()
                || AdsManager.isRewardedReady() || AdsManager.isBannerVisible() || AdsManager.wantsBanner());
        assertEquals(List.of("onInterstitialDone(-2000)", "onRewardedDone(-2000)"), game("on"));

        await();
        controller.pause().resume();
        // Consent false reaches IronSource before init, pause and resume are passed on, and
        // without a show no analytics event is logged.
        assertEquals(List.of("setConsent false", "init appKey=stand-in-app-key", "shouldTrackNetworkState true",
                "loadInterstitial", "createBanner BANNER", "loadBanner", "onPause", "onResume"), log("IronSource"));
        assertEquals(List.of(), log("FirebaseAnalytics"));
    }

    @Test
    public void bannerShowsOverItsStripInTheCocosLayoutAndHides() throws Exception {
        // The strip holds the ad view as its first child.
        ViewGroup strip = get(true, "banner", "background");
        View ad = strip.getChildAt(0);
        AdsManager.showBanner("top left");
        assertEquals(List.of("onBannerLoad()"), game("onBanner"));
        assertTrue(AdsManager.isBannerVisible() && AdsManager.wantsBanner() && ad.isShown());
        assertTrue(at(strip, ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT));
        ViewGroup frame = AppActivity.mainActivity.getFrameLayout();
        // The strip sits inside a container that is a child of the activity's frame layout.
        assertEquals(frame, strip.getParent().getParent());
        assertEquals(frame.getHeight(), AdsManager.getScreenHeightInPixels(), 0);
        // The percentages are the strip's minimum height and the ad's minimum width, each divided
        // by the frame's size in that direction.
        assertEquals(strip.getMinimumHeight() / (float) frame.getHeight(), AdsManager.getBannerHeightPercent(), 1e-6);
        assertEquals(ad.getMinimumWidth() / (float) frame.getWidth(), AdsManager.getBannerWidthPercent(), 1e-6);
        AdsManager.setBannerBackgroundColor("#11223344");
        // The string is read as red, green, blue, alpha, so #11223344 becomes ARGB 0x44112233.
        assertEquals(0x44112233, ((ColorDrawable) strip.getBackground()).getColor());

        AdsManager.hideBanner();
        game("");
        assertFalse(AdsManager.isBannerVisible() || AdsManager.wantsBanner() || ad.isShown() || strip.isShown());
    }

    @Test
    public void hidingABannerShownBeforeItsViewsExistOnlyClearsTheRequest() throws Exception {
        start(true);
        // A banner hidden before the looper ever builds its views must still clear wantsBanner.
        BannerAd banner = new BannerAd(null);
        banner.show("top left");
        banner.hide();
        idleMainLooper();
        assertFalse(banner.wantsBanner);
    }

    @Test
    public void bannerPositionDefaultsAnInvalidColourIsLoggedAFailedLoadReloads() throws Exception {
        ViewGroup strip = get(true, "banner", "background");
        AdsManager.showBanner("middle right");
        // middle is not a vertical position, so middle right falls back to bottom; top middle
        // centres horizontally.
        assertTrue(at(strip, ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT));
        AdsManager.showBanner("top middle");
        assertTrue(at(strip, ALIGN_PARENT_TOP, CENTER_HORIZONTAL));
        AdsManager.setBannerBackgroundColor("#5566zz");
        // #5566zz does not parse; the error is logged under Opalib and nothing throws.
        assertTrue(log("Opalib").stream().anyMatch(line -> line.contains("#5566zz is invalid")));

        ((BannerAd) get(false, "banner")).onBannerAdLoadFailed();
        // A failed load hides the ad view but leaves the strip on screen.
        game("");
        assertFalse(AdsManager.isBannerVisible() || strip.getChildAt(0).isShown());
        assertTrue(strip.isShown());
        // The reload comes 30 seconds after the failure: at 29 s only the first load has been
        // reported, at 30 s the second, and the banner is visible again.
        idleMainLooper(29, SECONDS);
        assertEquals(1, game("onBannerLoad").size());
        idleMainLooper(1, SECONDS);
        assertEquals(2, game("onBannerLoad").size());
        assertTrue(AdsManager.isBannerVisible());
    }

    @Test
    public void interstitialLoadsThenShowsWithZeroAndMinusOneAndLoadsTheNext() throws Exception {
        get(true);
        // The game gets 0 when the interstitial opens and -1 when it closes, then the next one
        // loads; the show also logs an ad_impression event.
        assertTrue(AdsManager.isInterstitialReady() && AdsManager.showInterstitial());
        assertEquals(List.of("onInterstitialLoad()", "onInterstitialDone(0)", "onInterstitialDone(-1)", "onInterstitialLoad()"),
                game("onInterstitial").subList(0, 4));
        assertTrue(log("FirebaseAnalytics").contains("Event: ad_impression Bundle[{ad_unit_name=placeholder, value=0.0, "
                + "ad_format=interstitial, currency=USD, ad_source=stand-in, ad_platform=ironSource}]"));
    }

    @Test
    public void rewardedShowsWithMinusOne() throws Exception {
        get(true);
        assertTrue(AdsManager.showRewarded());
        // A rewarded show ends with -1 and logs an ad_impression event with format rewarded_video.
        assertEquals(List.of("onRewardedDone(-1)"), game("onRewarded"));
        assertTrue(log("FirebaseAnalytics").stream().anyMatch(line -> line.contains("ad_format=rewarded_video")));
    }

    // The test plays the SDK; the stand-in's own run of a shown video then goes nowhere.
    private static IronSourceRewardedImplementation rewarded() throws Exception {
        IronSourceRewardedImplementation sdk = get(true, "rewarded", "implementation");
        // With IronSource's rewarded listener cleared, only the callbacks the test calls reach the
        // implementation.
        IronSource.setRewardedVideoListener(null);
        return sdk;
    }

    @Test
    public void rewardedCloseThenRewardIsMinusOneCloseAloneMinusTwoAfterTheWaitFirstOnly() throws Exception {
        IronSourceRewardedImplementation sdk = rewarded();
        AdsManager.showRewarded();
        // A reward right after the close gives -1 and cancels the wait.
        sdk.onRewardedVideoAdClosed();
        sdk.onRewardedVideoAdRewarded(new Placement());
        idleMainLooper(1, SECONDS); // the cancelled wait would end here
        AdsManager.showRewarded();
        // Close alone sends nothing for 1499 ms and -2 at 1500 ms; a reward that arrives later is
        // ignored.
        sdk.onRewardedVideoAdClosed();
        idleMainLooper(1499, MILLISECONDS);
        assertEquals(List.of("onRewardedDone(-1)"), game("onRewarded"));
        idleMainLooper(1, MILLISECONDS);
        sdk.onRewardedVideoAdRewarded(new Placement());
        assertEquals(List.of("onRewardedDone(-1)", "onRewardedDone(-2)"), game("onRewarded"));
    }

    @Test
    public void showFailureIsMinus100OnceOpenedUnless1036Or1022AndNoneOrZeroMinus1000() throws Exception {
        IronSourceRewardedImplementation rewarded = rewarded();
        IronSourceInterstitialImplementation interstitial = get(false, "interstitial", "implementation");
        // A failure before the ad opens gives -1000; once opened, 520 becomes -100, while 1036 is
        // passed through unchanged.
        interstitial.onInterstitialAdShowFailed(new IronSourceError(0, ""));
        interstitial.onInterstitialAdOpened();
        interstitial.onInterstitialAdShowFailed(new IronSourceError(520, ""));
        interstitial.onInterstitialAdShowFailed(new IronSourceError(1036, ""));
        assertEquals(List.of("onInterstitialDone(-1000)", "onInterstitialDone(0)", "onInterstitialDone(-100)",
                "onInterstitialDone(1036)"), game("onInterstitialDone"));
        AdsManager.showRewarded();
        // For rewarded, a null error gives -1000; after opening, 520 gives -100 and 1022 is passed
        // through unchanged.
        rewarded.onRewardedVideoAdShowFailed(null);
        AdsManager.showRewarded();
        rewarded.onRewardedVideoAdOpened();
        rewarded.onRewardedVideoAdShowFailed(new IronSourceError(520, ""));
        AdsManager.showRewarded();
        rewarded.onRewardedVideoAdOpened();
        rewarded.onRewardedVideoAdShowFailed(new IronSourceError(1022, ""));
        assertEquals(List.of("onRewardedDone(-1000)", "onRewardedDone(-100)", "onRewardedDone(1022)"), game("onRewarded"));
    }
}
