package com.syvevia.it;

import android.os.Bundle;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.analytics.Analytics;

/**
 * The game's launcher activity. Everything else starts when the game calls it; analytics is set up
 * here because the alarm receiver and the ad impressions send events.
 */
public class AppActivity extends OpalibActivity {
    @Override
    protected void onActivityCreate(Bundle bundle) {
        Analytics.initialize();
    }
}
