/*
 * Callback that receives the outcome of a headset check as one boolean.
 */
package com.syvevia.opalib.managers.bluetooth;

public interface BluetoothListener {

    void onEventFinished(boolean isConnected);
}
