/*
 * Reports through a BluetoothListener whether a Bluetooth headset is connected. start gets the
 * default adapter and asks it for a headset profile proxy, which arrives asynchronously. The
 * answer comes later in a service callback, which reads the connected devices and passes true or
 * false to the listener. end closes the proxy held from that callback. The listener can be called
 * more than once, because a later disconnection of the headset service reports false again.
 */
package com.syvevia.opalib.managers.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.syvevia.opalib.activity.OpalibActivity;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BluetoothImpl {

    /**
     * Receives every result; the constructor requires it to be non-null.
     */
    private BluetoothListener listener;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Set only in the connection callback and cleared on disconnection, so it stays null until the
     * system binds the headset service.
     */
    private BluetoothHeadset bluetoothHeadset;

    // ----------------------------------------------------------------------------
    // Initialization

    public BluetoothImpl(@NonNull BluetoothListener listener) {
        this.listener = listener;
    }

    // ----------------------------------------------------------------------------
    // Lifecycle

    public void start() {
        startBluetooth();
    }

    /**
     * Releases the headset proxy through the adapter that created it; does nothing when no adapter
     * was obtained.
     */
    public void end() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
        }
    }

    // ----------------------------------------------------------------------------
    // Function Implementation

    private void startBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no adapter, and so no headset.
        if (bluetoothAdapter == null) {
            // Reports false at once, synchronously inside start, instead of through the service
            // callback.
            listener.onEventFinished(false);
            return;
        }
        BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                // Callbacks for other profiles are ignored, and a null proxy produces no report at
                // all.
                if (profile == BluetoothProfile.HEADSET && listener != null && proxy != null) {
                    try {
                        bluetoothHeadset = (BluetoothHeadset) proxy;
                        List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();

                        // One or more connected headset devices count as connected; a null or
                        // empty list reports false.
                        boolean isConnected = devices != null && !devices.isEmpty();
                        listener.onEventFinished(isConnected);
                    } catch (Exception e) {
                        // Any failure while reading the devices, for example a SecurityException
                        // from a missing permission, is reported as not connected instead of being
                        // thrown.
                        listener.onEventFinished(false);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.HEADSET && listener != null) {
                    bluetoothHeadset = null;
                    listener.onEventFinished(false);
                }
            }
        };
        // Returns before the proxy arrives; the result is delivered later on the service listener,
        // bound with the Cocos2dx activity's context.
        bluetoothAdapter.getProfileProxy(Cocos2dxActivity.getContext(), serviceListener, BluetoothProfile.HEADSET);
    }

    private static boolean isBluetoothAuthorized() {
        final Activity mainActivity = OpalibActivity.mainActivity;
        final int currentVersion = Build.VERSION.SDK_INT;
        return currentVersion < Build.VERSION_CODES.M || currentVersion > Build.VERSION_CODES.R || mainActivity.checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isCheckDevicesAuthorized() {
        final Activity mainActivity = OpalibActivity.mainActivity;
        final int currentVersion = Build.VERSION.SDK_INT;
        return currentVersion <= Build.VERSION_CODES.R || mainActivity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }
}
