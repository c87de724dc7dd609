package com.syvevia.opalib.ads;

/**
 * The ad network's interstitial. Results arrive through the listener.
 */
public abstract class InterstitialImplementation
{
	public abstract void setup();

	public abstract void load();

	public abstract boolean show();

	public abstract boolean isReady();

	public abstract void setListener(InterstitialAdListener listener);
}
