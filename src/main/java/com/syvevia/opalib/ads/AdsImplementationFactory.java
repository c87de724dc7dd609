/*
 * Chooses IronSource for every ad format: each build method returns a new IronSource object, and
 * the banner shares the config given at construction. AdsManager installs an instance with
 * BaseAdsImplementationFactory.setInstance, and BannerAd and the manager then ask that shared
 * factory for their parts. The mediator is bound to whatever main activity exists when it is
 * built.
 */
package com.syvevia.opalib.ads;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.ads.ironsource.IronSourceAdsMediator;
import com.syvevia.opalib.ads.ironsource.IronSourceBannerImplementation;
import com.syvevia.opalib.ads.ironsource.IronSourceInterstitialImplementation;
import com.syvevia.opalib.ads.ironsource.IronSourceRewardedImplementation;

public class AdsImplementationFactory extends BaseAdsImplementationFactory
{
    private ManagerConfig _config;

    public AdsImplementationFactory(ManagerConfig config)
    {
        this._config = config;
    }

    @Override
    public BannerImplementation buildBannerImplementation()
    {
        return new IronSourceBannerImplementation(_config);
    }

    @Override
    public InterstitialImplementation buildInterstitialImplementation()
    {
        return new IronSourceInterstitialImplementation();
    }

    @Override
    public RewardedImplementation buildRewardedImplementation()
    {
        return new IronSourceRewardedImplementation();
    }

    @Override
    public AdsMediator buildMediatorImplementation()
    {
        return new IronSourceAdsMediator(OpalibActivity.mainActivity);
    }
}
