/*
 * Builds a ManagerConfig from a JSON object. It reads three flat settings from the top level and
 * the Android ad units from "units.android". Any missing key makes get() return null, and the
 * following call throws.
 */
package com.syvevia.opalib.ads;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ManagerConfigDeserializer implements JsonDeserializer<ManagerConfig> {
    @Override
    public ManagerConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject mainObject = json.getAsJsonObject();

        JsonObject unitsObject = mainObject.getAsJsonObject("units");

        ManagerConfig config = new ManagerConfig();
        // The nested object is handed to whatever adapter the Gson instance has for
        // PlatformConfig.
        config.platformConfig = context.deserialize(unitsObject.getAsJsonObject("android"), PlatformConfig.class);
        config.smartBanner = mainObject.get("smartBanner").getAsBoolean();
        // Read as whole seconds, while rewardCallbackWait below is a fractional number of seconds.
        config.reloadAdInterval = mainObject.get("reloadAdInterval").getAsInt();
        config.rewardCallbackWait = mainObject.get("rewardCallbackWait").getAsFloat();

        return config;
    }
}
