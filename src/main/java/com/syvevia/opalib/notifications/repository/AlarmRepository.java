package com.syvevia.opalib.notifications.repository;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.syvevia.opalib.notifications.repository.parsers.BundleParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The alarms key holds a single object after the first insert and an array from the second on,
 * because entries are added with JSONObject.accumulate. Every reader handles both shapes.
 */
public class AlarmRepository {
    // File name that the json file is saved under
    public static final String FILE_NAME = "alarms.json";
    // Key for the id count inside the json file
    public static final String COUNT_IDS_KEY = "count_ids";
    // Key for the array alarms inside the json file
    public static final String ARRAY_KEY = "alarms";

    // This holds the contents of the json file
    private JSONObject jsonObject;
    // The context used to access the system
    private Context context;

    private AlarmRepository(@NonNull Context context) {
        this.context = context;
    }

    /**
     * A missing file yields a repository with no content. Read or parse failures yield null.
     */
    public static AlarmRepository create(@NonNull Context context) {
        try {
            AlarmRepository repository = new AlarmRepository(context);
            repository.readJson(FILE_NAME);
            return repository;
        }catch (Exception exception) {
            Log.d("OPAlarm", "Failed to read and create the json object.");
        }
        return null;
    }

    /**
     * Returns all the alarm bundles that are registered.
     */
    public List<Bundle> getAllAlarms() {
        List<Bundle> bundlesList = new ArrayList<>();
        try{
            if(jsonObject != null && jsonObject.has(ARRAY_KEY)) {
                // Get all the json Objects
                JSONArray jsonArray = jsonObject.optJSONArray(ARRAY_KEY);
                // If there is only 1 alarm the jsonArray will be null
                if(jsonArray != null) {
                    // A parse failure on any entry stops the loop. The caller then gets only the
                    // entries collected before it, never null.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Parse the json object at this index
                        Bundle alarm = BundleParser.parse(jsonArray.getJSONObject(i));
                        if(alarm != null) {
                            // Add the bundle
                            bundlesList.add(alarm);
                        }
                    }
                }else{
                    // Parse the json object
                    Bundle alarm = BundleParser.parse(jsonObject.optJSONObject(ARRAY_KEY));
                    if(alarm != null) {
                        bundlesList.add(alarm);
                    }
                }
            }
        }catch (JSONException exception) {
            Log.d("OPAlarm", "Failed to get all alarms from the json object.");
        }
        return bundlesList;
    }

    /**
     * Returns the bundle that corresponds to that name of the alarm.
     */
    public Bundle getAlarm(@NonNull String name) {
        try{
            JSONObject jsonNotification = find(name);
            if(jsonNotification != null) {
                return BundleParser.parse(jsonNotification);
            }
        }catch (JSONException exception) {
            Log.d("OPAlarm", "Failed to get an alarm (" + name + ") from the json object.");
        }
        return null;
    }

    /**
     * Inserts or updates a bundle in the json file with a given name and bundle.
     */
    public boolean insertOrUpdate(@NonNull String key, @NonNull Bundle bundle) {
        try {
            JSONObject jsonNotification = find(key);
            if(jsonNotification == null) {
                // A new entry returns insert's result, which is false. Only the update path
                // returns true.
                return insert(bundle);
            }
            // The stored id goes into the bundle, as insert does, for the intent built from it.
            bundle.putInt("op_notification_id", jsonNotification.getInt("op_notification_id"));
            // Bundle values overwrite the stored ones first. The time check must run after this,
            // or a negative op_hours from the bundle would be kept.
            BundleParser.toJson(bundle, jsonNotification);
            // Check the time
            checkTime(bundle, jsonNotification);
            // Save the json array
            save();
        } catch (Exception exception) {
            Log.d("OPAlarm", "Failed to create or update a json object.");
            return false;
        }
        return true;
    }

    /**
     * Inserts a new bundle to the json object.
     */
    public boolean insert(@NonNull Bundle bundle) throws Exception{
        // Create the json object if we don't have one
        if(jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // Insert into Json Array
        JSONObject jsonNotification = new JSONObject();
        // Get the latest id from the json count
        int latestId = jsonObject.has(COUNT_IDS_KEY) ? jsonObject.getInt(COUNT_IDS_KEY) + 1 : 1;
        // Update the notification count
        jsonObject.put(COUNT_IDS_KEY, latestId);
        // Store the id in the bundle
        bundle.putInt("op_notification_id", latestId);
        // The bundle now carries the new id, count_ids plus one, starting at 1, so the id is both
        // stored and visible to the caller.
        for(String key : bundle.keySet()){
            jsonNotification.put(key, JSONObject.wrap(bundle.get(key)));
        }
        // Check the time
        checkTime(bundle, jsonNotification);
        // Accumulate data
        jsonObject.accumulate(ARRAY_KEY, JSONObject.wrap(jsonNotification));
        // Save
        save();
        return false;
    }

    public boolean delete(String key) {
        try {
            if(jsonObject == null) {
                return false;
            }
            // Case one
            if(jsonObject.has(key)) {
                jsonObject.remove(key);
            }else if(jsonObject.has(ARRAY_KEY)) { // Case two
                JSONArray jsonArray = jsonObject.optJSONArray(ARRAY_KEY);
                // With one alarm the key holds an object, not an array.
                if(jsonArray == null) { // We only have one component
                    if(find(key) == null) return false;
                    jsonObject.remove(ARRAY_KEY);
                    jsonObject.remove(COUNT_IDS_KEY);
                    save();
                    return true;
                }
                int index = -1;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonNotification = jsonArray.getJSONObject(i);
                    if(jsonNotification.get("op_notification_name").equals(key)) {
                        index = i;
                        break;
                    }
                }
                // No alarm with that name
                if (index < 0) {
                    return false;
                }
                // Remove the component from the json array
                jsonArray.remove(index);
                // Clearing count_ids when no alarms remain makes the next insert start again at id
                // 1.
                if (jsonArray.length() == 0) {
                    jsonObject.remove(ARRAY_KEY);
                    jsonObject.remove(COUNT_IDS_KEY);
                }
                save();
                return true;
            }
        }catch (Exception e) {
            Log.d("OPAlarm", "Failed to delete a component");
        }
        return false;
    }

    /**
     * Writes the json object to the file
     */
    private void save() throws IOException {
        // Every change rewrites the whole file.
        writeJson(FILE_NAME);
    }

    /**
     * Finds and returns a json object given a name.
     */
    private JSONObject find(@NonNull String name) throws JSONException {
        if(jsonObject == null || !jsonObject.has(ARRAY_KEY)) {
            return null;
        }
        // Get all the json Objects
        JSONArray jsonArray = jsonObject.optJSONArray(ARRAY_KEY);
        // If there is only 1 alarm the json array will be null
        if(jsonArray == null) {
            JSONObject jsonObjectValue = jsonObject.optJSONObject(ARRAY_KEY);
            if(jsonObjectValue != null && jsonObjectValue.get("op_notification_name").equals(name)) {
                return jsonObjectValue;
            }else{
                return null;
            }
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonNotification = jsonArray.getJSONObject(i);
            if(jsonNotification.get("op_notification_name").equals(name)) {
                return jsonNotification;
            }
        }
        return null;
    }

    private void readJson(String fileName) throws Exception {
        // Reads the json file
        File jsonFile = new File(context.getFilesDir(), fileName);
        // With no file, jsonObject stays null until the first insert.
        if(!jsonFile.exists()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        try (FileInputStream file = new FileInputStream(jsonFile);
             BufferedReader reader = new BufferedReader(new InputStreamReader(file, StandardCharsets.UTF_8))) {
            String line;
            // Lines are joined without separators, which JSON parsing does not need.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        }

        final String jsonString = builder.toString();
        jsonObject = new JSONObject(jsonString);
    }

    /**
     * Writes the json object to the file.
     */
    private void writeJson(String fileName) throws IOException {
        // Nothing is written until at least one insert has created the object.
        if(jsonObject == null) {
            return;
        }
        // Overwrite the file with the whole json object
        FileOutputStream stream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        stream.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        stream.close();
    }

    /**
     * Stores the current time when the bundle has no valid hours.
     */
    private void checkTime(@NonNull Bundle bundle, @NonNull JSONObject notification) throws JSONException{
        // Only the stored JSON gets the current hour and minute. The bundle keeps its negative
        // value, so the live schedule still uses the repeat offset.
        if(bundle.getInt("op_hours") < 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            notification.put("op_hours", hours);
            notification.put("op_minutes", minutes);
        }
    }
}
