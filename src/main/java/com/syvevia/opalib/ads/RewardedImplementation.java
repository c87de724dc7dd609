package com.syvevia.opalib.ads;

/**
 * The ad network's rewarded video. Results arrive through the listener.
 */
public abstract class RewardedImplementation
{
	public abstract void setup();

	public abstract void load();

	public abstract boolean show();

	public abstract boolean isReady();

	public abstract void setRewardedListener(RewardedAdListener listener);
}
