/*
 * Holds one process-wide analytics object that forwards events to an AnalyticsImplementation.
 * initialize must run first, after OpalibActivity.mainActivity is set, because getInstance returns
 * the static field it assigns and the constructor builds the implementation from that activity.
 * Map events are copied entry by entry between beginEvent and endEvent.
 */
package com.syvevia.opalib.analytics;

import android.os.Bundle;
import android.util.Log;

import com.syvevia.opalib.activity.OpalibActivity;

import java.util.Map;

public class Analytics
{
	private static Analytics _instance;

	private BaseAnalyticsImplementation _implementation;

	public static void initialize()
	{
		Log.d("OPAnalytics", "Initialize");
		_instance = new Analytics();
	}

	public static Analytics getInstance()
	{
		return _instance;
	}

	private Analytics()
	{
		this._implementation = new AnalyticsImplementation(OpalibActivity.mainActivity);
	}

	public void sendEvent(String eventName, Bundle parameters)
	{

		this._implementation.sendEvent(eventName, parameters);
	}

	public void sendEvent(String eventName, Map<String, Object> parameters)
	{
		Log.d("OPAnalytics", "Send event " + eventName + " with " + parameters.size() + " parameters.");
		this._implementation.beginEvent(eventName);
		for (Map.Entry<String, Object> entry : parameters.entrySet())
		{
			var key = entry.getKey();
			var value = entry.getValue();
			// Only Boolean, Integer, Float, Double and String values are forwarded; any other
			// type, such as Long, or a null value is dropped without notice.
			if (value instanceof Boolean)
				this._implementation.putBoolean(key, (Boolean)value);
			else if (value instanceof Integer)
				this._implementation.putInteger(key, (Integer)value);
			else if (value instanceof Float)
				this._implementation.putFloat(key, (Float)value);
			else if (value instanceof Double)
				this._implementation.putDouble(key, (Double)value);
			else if (value instanceof String)
				this._implementation.putString(key, (String)value);
		}

		// A screen_view event also sets the current screen from its screen_name entry, which must
		// be a String if present; the event is still logged by endEvent.
		if (eventName.equals("screen_view"))
			_implementation.setCurrentScreen((String)parameters.get("screen_name"));

		this._implementation.endEvent();
	}

	public static void setUserProperty(String name, String value)
	{
		Analytics.getInstance()._implementation.setUserProperty(name, value);
	}
}
