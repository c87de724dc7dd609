/*
 * Contract for a remote config backend: configure, apply defaults, fetch asynchronously with a
 * listener, then read typed values by key.
 */
package com.syvevia.opalib.remoteconfig;

import java.util.Map;

public interface BaseRemoteConfigImplementation {
    void setup(boolean developer);
    void requestFetch(RemoteConfigFetchResponseListener responseListener);
    void applyDefaults(Map<String, Object> defaults);
    long getLong(String key);
    double getDouble(String key);
    String getString(String key);
    boolean getBoolean(String key);
    Map<String, Object> getAllItems();
}
