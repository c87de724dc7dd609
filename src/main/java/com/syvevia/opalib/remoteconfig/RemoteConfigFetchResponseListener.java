/*
 * Told when a remote config fetch finishes, and whether it succeeded.
 */
package com.syvevia.opalib.remoteconfig;

public interface RemoteConfigFetchResponseListener {
    void onFetchCompleted(boolean success);
}
