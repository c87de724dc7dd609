/*
 * Static facade over a single, lazily created remote config backend. setup configures the backend
 * and applies defaults loaded from a JSON file. requestFetch starts a fetch whose success flag
 * reaches the native remoteConfigDidFetch. The getters read single values by key, and copyMapData
 * serializes every current value into one JSON string passed to the native onCopyData.
 */
package com.syvevia.opalib.remoteconfig;

import android.util.Log;

import com.syvevia.opalib.json.JsonDeserializer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class RemoteConfig {

    private static BaseRemoteConfigImplementation _implementation;

    public static BaseRemoteConfigImplementation getImplementation() {
        // Created on first use and reused afterwards; the backend is always a
        // RemoteConfigImplementation.
        if (_implementation == null) {
            _implementation = new RemoteConfigImplementation();
        }
        return _implementation;
    }

    private static Map<String, Object> loadDefaults(String path) {
        Map<String, Object> defaults = null;
        try {
            // Any exception from reading or parsing leaves defaults as null, which setup treats as
            // no defaults.
            defaults = JsonDeserializer.deserializeFromFile(path, Map.class);
        } catch (Exception e) {
            Log.e("RemoteConfig", "Could not load Remote Config default values.", e);
        }
        return defaults;
    }

    public static void setup(boolean developerMode, String defaults) {
        BaseRemoteConfigImplementation remoteConfigImp = getImplementation();
        remoteConfigImp.setup(developerMode);
        Map<String, Object> defaultsMap = loadDefaults(defaults);
        // Without defaults the fetch interval is still applied, so setup completes partially
        // rather than aborting.
        if (defaultsMap != null) {
            remoteConfigImp.applyDefaults(defaultsMap);
        } else {
            Log.e("Opalib", "OPALIB | RemoteConfig | Could not load RemoteConfig defaults.");
        }
    }

    public static void requestFetch() {
        // The native method itself serves as the listener, receiving the backend's success flag.
        RemoteConfigFetchResponseListener listener = RemoteConfig::remoteConfigDidFetch;
        BaseRemoteConfigImplementation configImp = getImplementation();
        configImp.requestFetch(listener);
        // Logged as soon as the fetch starts, before its result is known.
        Log.d("Opalib", "OPALIB | RemoteConfig | Initialized.");
    }

    public static void copyMapData() {
        // get map data from implementation and convert it to json
        Map<String, Object> data = _implementation.getAllItems();
        JSONObject dataJson = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : data.entrySet() ) {
                // Values from RemoteConfigImplementation are strings, so a map {"a" -> "1"}
                // becomes {"a":"1"}; if a put fails, whatever was added so far is still sent
                // below.
                dataJson.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
            }
        } catch (JSONException JSONEx) {
            Log.d("OPRC", "copyMapData - Failed to convert map to json");
        }
        String jsonString = dataJson.toString();
        onCopyData(jsonString);
    }

    // WARNING: Wait for the Remote Config to load before calling these methods.
    public static long getLong(String key) {
        return getImplementation().getLong(key);
    }

    public static double getDouble(String key) {
        return getImplementation().getDouble(key);
    }

    public static String getString(String key) {
        return getImplementation().getString(key);
    }

    public static boolean getBoolean(String key) {
        return getImplementation().getBoolean(key);
    }

    public static native void remoteConfigDidFetch(boolean success);
    public static native void onCopyData(String data);
}
