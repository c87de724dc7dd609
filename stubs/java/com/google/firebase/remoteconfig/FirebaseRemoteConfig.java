// Stand-in for Firebase Remote Config (its server can't be had here): the console is remote_config.json in the app's files directory.
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public class FirebaseRemoteConfig {

    private static final List<String> TRUE_VALUES = List.of("true", "1", "yes", "y", "on");

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    // One instance per application, as the state belongs to the app.
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are stored and handed back, but nothing reads them, so a minimum fetch
        // interval has no effect here, unlike Firebase, which limits how often fetches run by it.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    // Activates the values published in remote_config.json; the result says whether they changed.
    public Task<Boolean> fetchAndActivate() {
        File file = new File(context.getFilesDir(), "remote_config.json");
        Map<String, String> fetched = new HashMap<>();
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, json.getString(key));
            }
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
        boolean changed = !fetched.equals(activated);
        activated.clear();
        activated.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        return get(key, value -> value, "");
    }

    public long getLong(String key) {
        return get(key, Long::valueOf, 0L);
    }

    public double getDouble(String key) {
        return get(key, Double::valueOf, 0.0);
    }

    public boolean getBoolean(String key) {
        // An activated value outside these true words gives false without trying the default,
        // whereas Firebase falls back to the default for a value that is neither a true nor a
        // false word.
        return get(key, value -> TRUE_VALUES.contains(value.toLowerCase(Locale.ROOT)), false);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, String> merged = new HashMap<>(defaults);
        merged.putAll(activated);
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : merged.entrySet()) {
            String value = entry.getValue();
            all.put(entry.getKey(), () -> value);
        }
        return all;
    }

    // The activated value, else the default, else empty; a value that does not parse is skipped.
    private <T> T get(String key, Function<String, T> parse, T empty) {
        for (Map<String, String> source : List.of(activated, defaults)) {
            String value = source.get(key);
            if (value != null) {
                try {
                    return parse.apply(value);
                } catch (NumberFormatException e) {
                    // try the next source
                }
            }
        }
        return empty;
    }
}
