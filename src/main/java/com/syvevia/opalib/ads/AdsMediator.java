package com.syvevia.opalib.ads;

import android.app.Activity;

/**
 * Sets up the ad network and follows the activity's lifecycle.
 */
public abstract class AdsMediator
{
	public abstract void setup(ManagerConfig config, boolean isConsented);

	public abstract void onPause(Activity activity);

	public abstract void onResume(Activity activity);
}
