/*
 * A crash-reporting backend: switches collection on or off, records log lines and exceptions.
 */
package com.syvevia.opalib.crashanalytics;

public interface BaseCrashAnalyticsImplementation {
    void setCrashlyticsCollectionEnabled(boolean enabled);
    void log(String message);
    void recordException(Exception e);
}
