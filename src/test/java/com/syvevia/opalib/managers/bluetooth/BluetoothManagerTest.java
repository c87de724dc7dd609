/*
 * Checks that the headphone check reports through the game callback whether a Bluetooth headset is
 * connected, using the adapter shadow to supply a headset profile proxy. An adapter without
 * Bluetooth support also reports false.
 */
package com.syvevia.opalib.managers.bluetooth;

import static android.bluetooth.BluetoothProfile.HEADSET;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;

import com.syvevia.it.AppActivity;
import com.syvevia.opalib.GameLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class BluetoothManagerTest {
    @Test
    public void headphoneCheckReportsWhetherAHeadsetIsConnected() {
        Robolectric.buildActivity(AppActivity.class).setup();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // An empty BluetoothHeadset built by Robolectric, with no connected devices until one is
        // added.
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(adapter).setProfileProxy(HEADSET, headset);
        BluetoothManager.checkHeadphoneConnection();
        // With no device connected, the callback receives false and never true.
        assertTrue(GameLog.lines().contains("cppOnEventFinished(false)"));
        assertFalse(GameLog.lines().contains("cppOnEventFinished(true)"));

        // Any remote device will do here; adding it to the headset shadow makes the headset count
        // as connected.
        shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(adapter).setProfileProxy(HEADSET, headset); // closing the proxy dropped it
        BluetoothManager.checkHeadphoneConnection();
        assertTrue(GameLog.lines().contains("cppOnEventFinished(true)"));
    }

    @Test
    public void withoutBluetoothNoHeadsetIsReported() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // With Bluetooth marked unsupported, the check still reports false through the same
        // callback.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        BluetoothManager.checkHeadphoneConnection();
        assertTrue(GameLog.lines().contains("cppOnEventFinished(false)"));
    }
}
