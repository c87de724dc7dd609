/*
 * Collects named parameters for one analytics event in a HashMap and sends them through
 * Analytics.sendEvent. Primitive values are boxed, so int and double reach the Integer and Double
 * branches there; setting a name again replaces its value.
 */
package com.syvevia.opalib.analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent
{
	Map<String, Object> params;
	String name;

	public AnalyticsEvent(String eventName)
	{
		this.params = new HashMap<>();
		this.name = eventName;
	}

	public void setParam(String name, boolean value)
	{
		this.params.put(name, value);
	}

	public void setParam(String name, int value)
	{
		this.params.put(name, value);
	}

	public void setParam(String name, double value)
	{
		this.params.put(name, value);
	}

	public void setParam(String name, String value)
	{
		this.params.put(name, value);
	}

	public Map<String, Object> getParams()
	{
		return params;
	}

	public void send()
	{
		Analytics.getInstance().sendEvent(name, params);
	}
}
