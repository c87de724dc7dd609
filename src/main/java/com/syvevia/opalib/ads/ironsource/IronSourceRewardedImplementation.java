/*
 * Adapts the SDK's rewarded video to the app's RewardedImplementation. setup registers this object
 * as the SDK's rewarded video listener, show asks the SDK to play, and isReady asks whether a
 * video is available; load requests nothing. Each SDK callback is forwarded to the
 * RewardedAdListener. The showing flag is set on open and cleared by show and on close, so a show
 * failure can tell whether the video had opened.
 */
package com.syvevia.opalib.ads.ironsource;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.syvevia.opalib.ads.RewardedAdListener;
import com.syvevia.opalib.ads.RewardedImplementation;

public class IronSourceRewardedImplementation extends RewardedImplementation implements RewardedVideoListener
{
	private RewardedAdListener _listener;
	private boolean showing;

	public IronSourceRewardedImplementation()
	{
		this.showing = false;
	}

	@Override
	public void setup()
	{
		IronSource.setRewardedVideoListener(this);
	}

	@Override
	public void load()
	{
	}

	@Override
	public boolean show()
	{
		showing = false;

		IronSource.showRewardedVideo();

		return true;
	}

	@Override
	public boolean isReady()
	{
		return IronSource.isRewardedVideoAvailable();
	}

	@Override
	public void setRewardedListener(RewardedAdListener listener)
	{
		this._listener = listener;
	}

	@Override
	public void onRewardedVideoAdOpened() {
		showing = true;
		this._listener.onRewardedVideoAdOpened();
	}

	@Override
	public void onRewardedVideoAdClosed() {
		showing = false;
		this._listener.onRewardedVideoAdClosed();
	}

	@Override
	public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
		this._listener.onRewardedVideoAvailabilityChanged(isAvailable);
	}

	@Override
	public void onRewardedVideoAdStarted() {
		this._listener.onRewardedVideoAdStarted();

	}

	@Override
	public void onRewardedVideoAdEnded() {
		this._listener.onRewardedVideoAdEnded();
	}

	/**
	 * The Placement argument is not forwarded; the listener only learns that a reward was granted.
	 */
	@Override
	public void onRewardedVideoAdRewarded(Placement placement) {
		this._listener.onRewardedVideoAdRewarded();
	}

	@Override
	public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
		var code =
				ironSourceError != null ? ironSourceError.getErrorCode() : -1000;

		// A failure after the ad was opened is reported as -100, unless the error code is 1022.
		code = showing && code != 1022 ? -100 : code;
		// Example: a null error or code 0 gives -1000, while code 1022 stays 1022 even while
		// showing.
		code = code == 0 ? -1000 : code;

		if (this._listener != null) {
			this._listener.onRewardedVideoAdShowFailed(code);
		}
	}

	@Override
	public void onRewardedVideoAdClicked(Placement placement) {
		this._listener.onRewardedVideoAdClicked();
	}
}
