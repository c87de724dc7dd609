/*
 * Starts the ironSource ad SDK for an activity and passes that activity's pause and resume on to
 * it. setup applies the consent flag and registers a listener that turns each ad impression into
 * an ad_impression analytics event. It then initializes the SDK with the configured app key and
 * asks for the Firebase messaging token. Analytics must already be initialized, since the listener
 * calls Analytics.getInstance.
 */
package com.syvevia.opalib.ads.ironsource;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.syvevia.opalib.ads.AdsMediator;
import com.syvevia.opalib.ads.ManagerConfig;
import com.syvevia.opalib.ads.MessagingService;
import com.syvevia.opalib.analytics.Analytics;

public class IronSourceAdsMediator extends AdsMediator
{
	private final Activity _activity;

	public IronSourceAdsMediator(Activity activity)
	{
		this._activity = activity;
	}

	@Override
	public void setup(ManagerConfig config, boolean isConsented)
	{
		// The consent flag sets both ad consent here and Firebase analytics collection below, so
		// both always follow the same value.
		IronSource.setConsent(isConsented);

		// Registered before init is called. A null revenue is sent as value 0, so an impression
		// that reports no revenue still logs ad_impression with value 0.0.
		IronSource.addImpressionDataListener(data ->
		{
			if (data != null)
			{
				var params = new Bundle();
				params.putString("ad_platform", "ironSource");
				params.putString("ad_source", data.getAdNetwork());
				params.putString("ad_format", data.getAdUnit());
				params.putString("ad_unit_name", data.getInstanceName());
					params.putString("currency", "USD");

				Double revenue = data.getRevenue();
				params.putDouble("value", (revenue == null ? 0 : revenue));

				Analytics.getInstance().sendEvent("ad_impression", params);
			}
		});

		IronSource.init(_activity, config.platformConfig.appKey);
		IronSource.shouldTrackNetworkState(_activity.getApplicationContext(), true);

		MessagingService.queryFirebaseToken();

		FirebaseAnalytics.getInstance(_activity).setAnalyticsCollectionEnabled(isConsented);
	}

	@Override
	public void onPause(Activity activity)
	{
		IronSource.onPause(activity);
	}

	@Override
	public void onResume(Activity activity)
	{
		IronSource.onResume(activity);
	}
}
