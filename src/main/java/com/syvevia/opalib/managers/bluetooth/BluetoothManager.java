/*
 * Bridges headset checks to native code. Each check builds a fresh BluetoothImpl that reports to
 * the one shared manager, and the manager forwards every result to a native method.
 */
package com.syvevia.opalib.managers.bluetooth;

public class BluetoothManager implements BluetoothListener {

    private static BluetoothManager instance = new BluetoothManager();

    private BluetoothImpl implemenation;

    // ----------------------------------------------------------------------------
    // Initialization

    BluetoothManager() { }

    // ----------------------------------------------------------------------------
    // Static

    public static BluetoothManager getInstance() {
        return instance;
    }

    public static void checkHeadphoneConnection() {
        // The result is not returned here; it arrives later through onEventFinished on the shared
        // instance.
        BluetoothImpl impl = new BluetoothImpl(BluetoothManager.getInstance());
        impl.start();
        impl.end();
    }

    // ----------------------------------------------------------------------------
    // Callbacks

    @Override
    public void onEventFinished(boolean isConnected) {
        // Passes the result unchanged to native code; the library implementing this method must be
        // loaded, or the call throws UnsatisfiedLinkError.
        cppOnEventFinished(isConnected);
    }

    // ----------------------------------------------------------------------------
    // Managers -> CPP

    private native void cppOnEventFinished(boolean isConnected);
}
