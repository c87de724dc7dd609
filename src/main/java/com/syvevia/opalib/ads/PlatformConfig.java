/*
 * Holds one platform's app key and banner, interstitial and rewarded unit ids.
 */
package com.syvevia.opalib.ads;

import com.google.gson.JsonObject;

public class PlatformConfig {
    public String appKey;
    public String bannerId;
    public String interstitialId;
    public String rewardedId;

    /**
     * Expects the keys "bannerId", "interstitialId" and "rewardedId", unlike
     * PlatformConfigDeserializer, which reads "banner", "interstitial" and "rewarded". A missing
     * key throws NullPointerException.
     */
    public static PlatformConfig fromJsonObject(JsonObject object) {
        PlatformConfig config = new PlatformConfig();

        config.appKey = object.get("appKey").getAsString();
        config.bannerId = object.get("bannerId").getAsString();
        config.interstitialId = object.get("interstitialId").getAsString();
        config.rewardedId = object.get("rewardedId").getAsString();

        return config;
    }
}
