/*
 * Logs events to both Firebase Analytics and the Facebook app events logger. A Map event is built
 * in three steps: beginEvent names it and creates one bundle per service, the put methods add each
 * value to both, and endEvent logs both bundles and clears them. Puts outside a begin and end pair
 * therefore have no bundle to write to. Bundle events and user properties go to Firebase only.
 */
package com.syvevia.opalib.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvevia.opalib.activity.OpalibActivity;

public class AnalyticsImplementation implements BaseAnalyticsImplementation
{
	private FirebaseAnalytics _firebaseAnalytics;
	private AppEventsLogger _facebookLogger;

	private String _currentEventName;
	private Bundle _firebaseBundle;
	private Bundle _facebookBundle;

	public AnalyticsImplementation(Activity activity)
	{
		this._firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		this._facebookLogger = AppEventsLogger.newLogger(activity);
	}

	public void sendEvent(String eventName, Bundle params)
	{
		this._firebaseAnalytics.logEvent(eventName, params);
	}

	public void beginEvent(String eventName)
	{
		this._currentEventName = eventName;
		this._firebaseBundle = new Bundle();
		this._facebookBundle = new Bundle();
	}

	public void endEvent()
	{
		this._facebookLogger.logEvent(this._currentEventName, _facebookBundle);
		this._firebaseAnalytics.logEvent(this._currentEventName, _firebaseBundle);

		this._firebaseBundle = null;
		this._facebookBundle = null;
		this._currentEventName = null;
	}

	public void setUserProperty(String name, String value)
	{
		this._firebaseAnalytics.setUserProperty(name, value);
	}

	public void putBoolean(String key, Boolean value)
	{
		_firebaseBundle.putBoolean(key, value);
		_facebookBundle.putInt(key, (value ? 1 : 0));
	}

	public void putInteger(String key, Integer value)
	{
		_firebaseBundle.putInt(key, value);
		_facebookBundle.putInt(key, value);
	}

	public void putFloat(String key, Float value)
	{
		_firebaseBundle.putFloat(key, value);
		// Facebook receives fractional numbers as thousandths rounded to an int, so 2.5 becomes
		// 2500 and 0.0004 becomes 0, while Firebase keeps the exact value.
		_facebookBundle.putInt(key, Math.round(value * 1e3f));
	}

	public void putDouble(String key, Double value)
	{
		_firebaseBundle.putDouble(key, value);
		// The long from Math.round is narrowed to int, so doubles larger in size than about
		// 2147483.647 do not keep their value.
		_facebookBundle.putInt(key, (int)Math.round(value * 1e3));
	}

	public void putString(String key, String value)
	{
		_firebaseBundle.putString(key, value);
		_facebookBundle.putString(key, value);
	}

	public void setCurrentScreen(String screenName)
	{
		this._firebaseAnalytics.setCurrentScreen(OpalibActivity.mainActivity, screenName, null);
	}
}
