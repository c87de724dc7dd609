/*
 * Adapts the SDK's single interstitial ad to the app's InterstitialImplementation. setup registers
 * this object as the SDK's interstitial listener, so callbacks arrive only after it is called. The
 * showing flag is cleared by show, set when the ad opens and cleared on close, so a show failure
 * can tell whether the ad had opened. After every close or show failure a new ad is requested.
 */
package com.syvevia.opalib.ads.ironsource;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.syvevia.opalib.ads.InterstitialAdListener;
import com.syvevia.opalib.ads.InterstitialImplementation;
import com.syvevia.opalib.debug.Debug;

public class IronSourceInterstitialImplementation extends InterstitialImplementation implements InterstitialListener
{
	InterstitialAdListener _listener;
	boolean showing;

	public IronSourceInterstitialImplementation()
	{
		showing = false;
	}

	@Override
	public void setup()
	{
		IronSource.setInterstitialListener(this);
	}

	@Override
	public void load()
	{
		IronSource.loadInterstitial();
	}

	@Override
	public boolean show()
	{
		// show always returns true; whether an ad is available is checked separately through
		// isReady.
		showing = false;

		IronSource.showInterstitial();
		return true;
	}

	@Override
	public boolean isReady()
	{
		return IronSource.isInterstitialReady();
	}

	@Override
	public void setListener(InterstitialAdListener listener)
	{
		_listener = listener;
	}

	@Override
	public void onInterstitialAdReady() {
		Debug.log("Interstitial", "Loaded");
		if (_listener != null)
			_listener.onInterstitialLoaded();
	}

	@Override
	public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
		Debug.log("Interstitial", "Failed to load");
		if (_listener != null)
			_listener.onInterstitialLoadFailed();
	}

	@Override
	public void onInterstitialAdOpened() {
		Debug.log("Interstitial", "Open");
		showing = true;

		if (_listener != null)
			_listener.onInterstitialShowed();
	}

	@Override
	public void onInterstitialAdClosed() {
		Debug.log("Interstitial", "Closed");
		// A normal close is reported as result -1, before the flag is reset and the next ad is
		// requested.
		if (_listener != null)
			_listener.onInterstitialResult(-1);

		showing = false;

		load();
	}

	@Override
	public void onInterstitialAdShowSucceeded() {
		Debug.log("Interstitial", "Show success");
		if (_listener != null)
			_listener.onInterstitialAdShowSucceeded();
	}

	@Override
	public void onInterstitialAdShowFailed(IronSourceError ironSourceError)
	{
		Debug.log("Interstitial", "Failed to show");
		var code =
				ironSourceError != null ? ironSourceError.getErrorCode() : -1000;

		// A failure after the ad was opened is reported as -100, unless the error code is 1036.
		code = showing && code != 1036 ? -100
				: code;
		// Example: a null error gives -1000, and an error with code 0 also becomes -1000; code 509
		// while showing becomes -100, but 1036 while showing stays 1036.
		code = code == 0 ? -1000 : code;

		if (_listener != null)
			_listener.onInterstitialResult(code);

		load();
	}

	@Override
	public void onInterstitialAdClicked() {
		Debug.log("Interstitial", "Click");
	}
}
