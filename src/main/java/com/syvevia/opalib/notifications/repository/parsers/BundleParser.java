/*
 * Converts between the JSON record stored for an alarm and the Bundle the controller works with.
 * parse reads a fixed set of keys into a new Bundle, while both toJson overloads copy every key of
 * a Bundle into a JSON object, the one-argument form into a fresh object and the other into one
 * the caller already holds.
 */
package com.syvevia.opalib.notifications.repository.parsers;

import android.os.Bundle;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleParser {
    /**
     * Each of the eleven keys must be present, since a missing one makes its getter throw
     * JSONException, and any other key in the record is dropped.
     */
    public static Bundle parse(JSONObject notification) throws JSONException {
        Bundle bundle = new Bundle();
        bundle.putString("op_action", notification.getString("op_action"));
        bundle.putString("op_notification_type", notification.getString("op_notification_type"));
        bundle.putString("op_activity", notification.getString("op_activity"));
        bundle.putString("op_notification_name", notification.getString("op_notification_name"));
        bundle.putInt("op_notification_id", notification.getInt("op_notification_id"));
        bundle.putString("op_title", notification.getString("op_title"));
        bundle.putString("op_message", notification.getString("op_message"));
        bundle.putInt("op_hours", notification.getInt("op_hours"));
        bundle.putInt("op_minutes", notification.getInt("op_minutes"));
        bundle.putInt("op_time_repeat", notification.getInt("op_time_repeat"));
        bundle.putBoolean("op_repeat", notification.getBoolean("op_repeat"));
        return bundle;
    }

    public static JSONObject toJson(@NonNull Bundle bundle) throws JSONException {
        return toJson(bundle, new JSONObject());
    }

    /**
     * Writes into the given object in place and returns it, so keys absent from the bundle keep
     * their stored values and matching keys are overwritten.
     */
    public static JSONObject toJson(@NonNull Bundle bundle, @NonNull  JSONObject jsonObject) throws JSONException {
        for(String key : bundle.keySet()){
            jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
        }
        return jsonObject;
    }
}
