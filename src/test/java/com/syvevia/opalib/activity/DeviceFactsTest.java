/*
 * Checks the device facts that OpalibActivity and ScreenHelper give the game, each on a newly
 * set-up AppActivity: vibration length, version code, airplane mode, whether the active network
 * counts as internet, and screen size in pixels and dp. Shadow system services and Robolectric
 * qualifiers set each condition before it is read.
 */
package com.syvevia.opalib.activity;

import static android.net.NetworkCapabilities.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Vibrator;
import android.provider.Settings;

import com.syvevia.it.AppActivity;
import com.syvevia.opalib.helpers.ScreenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {
    /**
     * JUnit creates a new test instance for each test, so each test starts from its own set-up
     * activity.
     */
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    // Called as the game's JNI calls it.
    private static Object jni(String name) throws Exception {
        // Reflection with setAccessible reaches these methods whatever their access, and
        // invoke(null) works because they are static and take no arguments.
        Method method = OpalibActivity.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(null);
    }

    @Test
    public void vibrateVersionAndAirplaneModeFollowTheDevice() throws Exception {
        OpalibActivity.vibrate(40);
        assertEquals(40, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(1, activity.getVersionCode());
        assertEquals(false, jni("isAirplaneModeOn"));
        // Setting AIRPLANE_MODE_ON to 1 in global settings turns the answer true.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertEquals(true, jni("isAirplaneModeOn"));
    }

    @Test
    public void onlyWifiCellularOrVpnCountAsInternet() throws Exception {
        assertEquals(true, jni("isActiveInternetConnection")); // Robolectric's network is cellular
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // Empty capabilities replace those of the active network: Bluetooth alone gives false,
        // adding VPN gives true, and with no active network info the answer is false.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        shadowOf(capabilities).addTransportType(TRANSPORT_BLUETOOTH);
        assertEquals(false, jni("isActiveInternetConnection"));
        shadowOf(capabilities).addTransportType(TRANSPORT_VPN);
        assertEquals(true, jni("isActiveInternetConnection"));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(false, jni("isActiveInternetConnection"));
    }

    @Test
    public void screenHelperAnswersFromTheDisplay() {
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-xhdpi");
        // At xhdpi, 640 dp is 2 × 640 = 1280 pixels wide, while the height stays 360 in dp.
        assertEquals(1280, ScreenHelper.widthInPixels(), 0);
        assertEquals(360, ScreenHelper.heightInDp(), 0);
        assertFalse(ScreenHelper.isTablet());
        // At xhdpi's 320 dpi, 960 × 600 dp is 1920 × 1200 px, or 6 × 3.75 in, which counts as a
        // tablet; 640 × 360 dp, or 4 × 2.25 in, does not.
        RuntimeEnvironment.setQualifiers("w960dp-h600dp-xhdpi"); // 6 x 3.75 in
        assertTrue(ScreenHelper.isTablet());
    }
}
