/*
 * Routes Firebase push messages into the running game. The notification type comes from Remote
 * Config, with a bundled string resource as fallback. Each received message becomes an Intent that
 * is handed to the main activity's intent parser.
 */
package com.syvevia.it;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.ads.CustomMessageService;

import org.syvevia.opalib.R;

public class ITMessageService extends CustomMessageService {
    @Override
    protected String getNotificationType(Context context) {
        String type = FirebaseRemoteConfig.getInstance().getString("notification_type");
        // An empty Remote Config value falls through to the resource string.
        if (!type.isEmpty()) return type;
        return context.getResources().getString(R.string.op_push_notification_type);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.d("OPMS", "Message received!");
        Intent intent = remoteMessage.toIntent();
        // Messages that arrive while no activity is alive are dropped; otherwise checkIntent runs
        // with firstOpen true.
        if (OpalibActivity.mainActivity == null) return;
        if (intent == null || (intent.getExtras() == null && intent.getData() == null)) return;
        OpalibActivity.mainActivity.checkIntent(remoteMessage.toIntent(), true);
    }
}
