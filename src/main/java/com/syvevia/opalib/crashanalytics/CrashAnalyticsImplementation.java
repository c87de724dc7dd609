/*
 * Each method hands its argument unchanged to one FirebaseCrashlytics instance, which is taken
 * when the object is built; the class keeps no other state.
 */
package com.syvevia.opalib.crashanalytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Records log lines and exceptions with Firebase Crashlytics.
 */
public class CrashAnalyticsImplementation implements BaseCrashAnalyticsImplementation {
    private final FirebaseCrashlytics _crashlytics = FirebaseCrashlytics.getInstance();

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        _crashlytics.setCrashlyticsCollectionEnabled(enabled);
    }

    public void log(String message) {
        _crashlytics.log(message);
    }

    public void recordException(Exception e) {
        _crashlytics.recordException(e);
    }
}
