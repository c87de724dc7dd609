package com.syvevia.opalib.analytics;

import android.os.Bundle;

/**
 * An analytics backend. Events are built in the order begin, puts, end, or sent whole as a Bundle.
 */
public interface BaseAnalyticsImplementation
{
	void sendEvent(String eventName, Bundle params);
	void beginEvent(String eventName);
	void endEvent();
	void setUserProperty(String name, String value);
	void putBoolean(String key, Boolean value);
	void putInteger(String key, Integer value);
	void putFloat(String key, Float value);
	void putDouble(String key, Double value);
	void putString(String key, String value);
	void setCurrentScreen(String screenName);
}
