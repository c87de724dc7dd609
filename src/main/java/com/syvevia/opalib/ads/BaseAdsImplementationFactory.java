package com.syvevia.opalib.ads;

/**
 * Builds the ad network's implementation of each format. AdsManager installs one instance before
 * anything is built, and the formats ask it through getInstance.
 */
public abstract class BaseAdsImplementationFactory
{
    private static BaseAdsImplementationFactory _instance;

    public static BaseAdsImplementationFactory getInstance()
    {
        return _instance;
    }

    public static void setInstance(BaseAdsImplementationFactory instance)
    {
        _instance = instance;
    }

    public abstract BannerImplementation buildBannerImplementation();

    public abstract InterstitialImplementation buildInterstitialImplementation();

    public abstract RewardedImplementation buildRewardedImplementation();

    public abstract AdsMediator buildMediatorImplementation();
}
