/*
 * Firebase Remote Config backend for RemoteConfig. Every method goes straight to the
 * FirebaseRemoteConfig singleton, so all state lives in Firebase and not in this object. setup
 * sets the minimum fetch interval, applyDefaults registers fallback values, requestFetch fetches
 * and activates and then calls the listener, and the getters read one typed value or all values as
 * strings.
 */
package com.syvevia.opalib.remoteconfig;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigImplementation implements BaseRemoteConfigImplementation {

    public void setup(boolean developer) {
        // Developer mode allows a refetch after 30 seconds; otherwise a fetch within 3600 seconds
        // of the last one is served from cache.
        long interval = developer ? 30 : 3600;
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(interval).build();
        // Applied asynchronously and not awaited, so a fetch started right after may not yet see
        // the new interval.
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);
    }

    public void requestFetch(RemoteConfigFetchResponseListener responseListener) {
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d("Opalib", "OPALIB | RemoteConfig | Fetched and activated!");
            } else {
                Log.e("Opalib", "OPALIB | RemoteConfig | Could not fetch and activate.");
            }
            // The listener is called on both outcomes, with the same flag that chose the log line.
            responseListener.onFetchCompleted(task.isSuccessful());
        });
    }

    public void applyDefaults(Map<String, Object> defaults) {
        // Also asynchronous; until it completes, reads fall back to Firebase's static defaults.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
    }

    public long getLong(String key) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }

    public double getDouble(String key) {
        return FirebaseRemoteConfig.getInstance().getDouble(key);
    }

    public String getString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    public boolean getBoolean(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    public Map<String, Object> getAllItems() {
        Map<String, FirebaseRemoteConfigValue> itemMap = FirebaseRemoteConfig.getInstance().getAll();
        Map<String, Object> data = new HashMap<>();
        for (Map.Entry<String, FirebaseRemoteConfigValue> entry : itemMap.entrySet() ) {
            // Every value is flattened to its string form, so a boolean true becomes "true" and
            // numbers lose their type.
            String value = entry.getValue().asString();
            data.put(entry.getKey(), value);
        }
        return data;
    }
}
