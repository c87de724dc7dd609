/*
 * Holds one lazily created Gson, built with custom deserializers for the ad manager and platform
 * config types, and routes every deserialize overload through it, whether the JSON arrives as a
 * Reader, a String, a parsed tree, a file path or an asset name. The asset overload catches any
 * failure, logs it and returns null.
 */
package com.syvevia.opalib.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.ads.ManagerConfig;
import com.syvevia.opalib.ads.ManagerConfigDeserializer;
import com.syvevia.opalib.ads.PlatformConfig;
import com.syvevia.opalib.ads.PlatformConfigDeserializer;
import com.syvevia.opalib.files.FileReader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class JsonDeserializer {

    // -------------------------------------------------------------------------------
    // Attributes

    private static JsonDeserializer mInstance;

    private Gson gson;

    // -------------------------------------------------------------------------------
    // Singleton

    public static JsonDeserializer getInstance() {
        if (mInstance == null ) {
            mInstance = new JsonDeserializer();
        }
        return mInstance;
    }

    /**
     * Adapters must be registered before create(), because the built Gson is fixed; any
     * ManagerConfig or PlatformConfig met while parsing, even nested inside another object, goes
     * through these deserializers.
     */
    private void registerAdapters(GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(ManagerConfig.class, new ManagerConfigDeserializer());
        gsonBuilder.registerTypeAdapter(PlatformConfig.class, new PlatformConfigDeserializer());
    }

    private JsonDeserializer() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        registerAdapters(gsonBuilder);
        gson = gsonBuilder.create();
    }

    public static Gson getGson() {
        return getInstance().gson;
    }

    // -------------------------------------------------------------------------------
    // Deserialize

    public static <T>T deserialize(Reader jsonReader, Class<T> classOfT) {
        return getInstance().gson.fromJson(jsonReader, classOfT);
    }

    public static <T>T deserialize(String json, Class<T> classOfT) {
        return getInstance().gson.fromJson(json, classOfT);
    }

    public static <T>T deserialize(JsonElement jsonElement, Class<T> classOfT) {
        return getInstance().gson.fromJson(jsonElement, classOfT);
    }

    /**
     * Reads the whole file into a string first, then parses it with the String overload.
     */
    public static <T>T deserializeFromFile(String filePath, Class<T> classOfT) {
        String json = FileReader.readTextFile(filePath);
        return JsonDeserializer.deserialize(json, classOfT);
    }

    /**
     * Needs OpalibActivity.mainActivity to be set, because assets are opened through it;
     * try-with-resources closes the stream and reader on every path, and any failure, such as a
     * missing asset or bad JSON, yields null after logging.
     */
    public static <T>T deserializeFromAsset(String filename, Class<T> classOfT) {
        try (InputStream is = OpalibActivity.mainActivity.getAssets().open(filename);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
            return JsonDeserializer.deserialize(bufferedReader, classOfT);
        } catch (Exception exc) {
            Log.e("JsonDeserializer", "Could not deserialize json.", exc);
            return null;
        }
    }

}
