package com.syvevia.opalib.ads;

import android.widget.FrameLayout;

/**
 * The ad network's banner: its view, its loading and one listener for its events.
 */
public abstract class BannerImplementation
{
	public abstract FrameLayout getBannerLayout();

	public abstract void setListener(BannerAdListener listener);

	public abstract void load();
}
