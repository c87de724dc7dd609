/*
 * Wraps one ironSource banner view behind the app's BannerImplementation interface. The
 * constructor creates the banner on OpalibActivity.mainActivity and registers this object for its
 * callbacks. load asks the SDK to fill that view, and each SDK callback is passed unchanged to the
 * BannerAdListener given in setListener.
 */
package com.syvevia.opalib.ads.ironsource;

import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.ads.BannerAdListener;
import com.syvevia.opalib.ads.BannerImplementation;
import com.syvevia.opalib.ads.ManagerConfig;

public class IronSourceBannerImplementation extends BannerImplementation implements BannerListener
{
	IronSourceBannerLayout bannerLayout;
	BannerAdListener listener;

	public IronSourceBannerImplementation(ManagerConfig config)
	{
		// mainActivity must be set before construction; config.smartBanner picks the SMART size,
		// otherwise the standard BANNER size is used.
		bannerLayout = IronSource.createBanner(OpalibActivity.mainActivity, config.smartBanner ? ISBannerSize.SMART : ISBannerSize.BANNER);
		bannerLayout.setBannerListener(this);
	}

	@Override
	public FrameLayout getBannerLayout()
	{
		return bannerLayout;
	}

	@Override
	public void setListener(BannerAdListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void load()
	{
		IronSource.loadBanner(bannerLayout);
	}

	/**
	 * Callbacks use listener without a null check, so setListener has to be called before load.
	 */
	@Override
	public void onBannerAdLoaded() {
		listener.onBannerAdLoaded();
	}

	/**
	 * The IronSourceError is not passed on; the listener only learns that loading failed.
	 */
	@Override
	public void onBannerAdLoadFailed(IronSourceError e) {
		listener.onBannerAdLoadFailed();
	}

	@Override
	public void onBannerAdClicked() {
		listener.onBannerAdClicked();
	}

	@Override
	public void onBannerAdScreenPresented() {
		listener.onBannerAdScreenPresented();
	}

	@Override
	public void onBannerAdScreenDismissed() {
		listener.onBannerAdScreenDismissed();
	}

	@Override
	public void onBannerAdLeftApplication() {
		listener.onBannerAdLeftApplication();
	}
}
