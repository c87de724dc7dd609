package com.syvevia.opalib.ads;

/**
 * The ads config asset, as ManagerConfigDeserializer reads it.
 */
public class ManagerConfig {
    public PlatformConfig platformConfig;
    public boolean smartBanner;
    public int reloadAdInterval;
    public float rewardCallbackWait;
}
