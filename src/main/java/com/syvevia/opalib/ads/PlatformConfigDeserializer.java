/*
 * Gson deserializer that fills a PlatformConfig from a JSON object.
 */
package com.syvevia.opalib.ads;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PlatformConfigDeserializer implements JsonDeserializer<PlatformConfig> {
    @Override
    public PlatformConfig deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        PlatformConfig config = new PlatformConfig();

        config.appKey = jsonObject.get("appKey").getAsString();
        // The short JSON names map onto the longer fields: "banner" to bannerId, and likewise for
        // interstitial and rewarded. A missing key throws.
        config.bannerId = jsonObject.get("banner").getAsString();
        config.interstitialId = jsonObject.get("interstitial").getAsString();
        config.rewardedId = jsonObject.get("rewarded").getAsString();

        return config;
    }
}
