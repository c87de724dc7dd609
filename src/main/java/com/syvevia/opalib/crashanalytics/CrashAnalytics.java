/*
 * Static front for one crash-reporting implementation. setup creates that implementation and
 * enables collection. Each level method then forwards its message with a level letter and
 * "/Opalib:" in front. Every call before setup dereferences the still-null field.
 */
package com.syvevia.opalib.crashanalytics;

public class CrashAnalytics {
    private static BaseCrashAnalyticsImplementation _implementation;
    public static void setup(){
        _implementation = new CrashAnalyticsImplementation();
        _implementation.setCrashlyticsCollectionEnabled(true);
    }

    public static void verbose(String message) {
        _implementation.log("V/Opalib:"+message);
    }

    public static void log(String message) {
        _implementation.log("L/Opalib:"+message);
    }

    public static void warning(String message) {
        _implementation.log("W/Opalib:"+message);
    }

    public static void error(String message) {
        _implementation.log("E/Opalib:"+message);
    }

    /**
     * Wraps plain text in a new Exception so that strings share the same reporting path as real
     * exceptions.
     */
    public static void recordException(String message){
        Exception e = new Exception(message);
        recordException(e);
    }

    public static void recordException(Exception e){
        _implementation.recordException(e);
    }
}
