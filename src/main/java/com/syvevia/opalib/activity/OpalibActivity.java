/*
 * Bridges the Cocos2d-x game activity to native code and to Android services. onCreate builds the
 * native counterpart, publishes the instance through mainActivity and lets the base class set up.
 * Only a root task or a Test Lab launch goes on to cutout mode, launch-intent parsing and the
 * subclass hook. Intents from launch, onNewIntent and push messages all pass through checkIntent,
 * which flattens them to JSON for the native side. The static helpers act on mainActivity, so an
 * activity must have been created and not yet destroyed when they are called.
 */
package com.syvevia.opalib.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.syvevia.opalib.ads.AdsManager;
import com.syvevia.opalib.crashanalytics.CrashAnalytics;
import com.syvevia.opalib.loading.LoadingLayout;
import com.syvevia.opalib.permissions.Permissions;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

/**
 * Base activity that links Android intents, lifecycle and device helpers to the native game. The
 * last created instance is held in mainActivity for the static entry points until it is destroyed.
 */
public abstract class OpalibActivity extends Cocos2dxActivity {

    /**
     * Subclass hook, called last in onCreate and only when setup gets past the task-root check.
     */
    protected abstract void onActivityCreate(Bundle bundle);

    /**
     * Assigned before super.onCreate. onDestroy clears it only while it still points at the dying
     * instance, so a newer activity's reference survives an older one's teardown.
     */
    public static OpalibActivity mainActivity;

    private native void destroyNativeClass();
    private native void constructNativeClass();

    private native void onPushNotificated(String data, boolean firstOpen);
    private native void setTestLabScenario(int scenario);

    private long cppCounterpartInstance;
    /**
     * Created for every instance before the task-root check. Because it exists from then on, the
     * back button does nothing afterwards.
     */
    LoadingLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built first, so the native object exists before checkIntent can call onPushNotificated
        // later in this method.
        constructNativeClass();
        mainActivity = this;

        // Setup loading layout
        loadingLayout = new LoadingLayout(mainActivity);

        Log.d("Opalib", "OPALIB | AppActivity | CPU architecture = " + Build.CPU_ABI);

        // Disable virtual buttons before Cocos sets up the layout
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // Keep the screen on
        setKeepScreenOn(true);

        // Only the root task (or a Test Lab launch) continues the setup
        if(!isTaskRoot() && !isTestLabLaunch()) return;

        // Draw into the display cutout area
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Check if we have any intents
        if (getIntent().getExtras() != null || getIntent().getData() != null) {
            // Launch intents with extras or a URI are forwarded with firstOpen true.
            checkIntent(getIntent(), true);
        }

        onActivityCreate(savedInstanceState);
    }

    /**
     * The empty body means the base class loads no libraries here. The native methods called at
     * the top of onCreate need their library to be loaded before this class runs.
     */
    @Override
    protected void onLoadNativeLibraries() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same filter as in onCreate: an intent carrying neither extras nor data is ignored.
        if (intent != null && (intent.getExtras() != null || intent.getData() != null)) {
            checkIntent(intent, true);
        }
    }

    public void checkIntent(Intent intent, boolean firstOpen) {
        JSONObject jsonData = new JSONObject();
        Uri data = intent.getData();
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        try {
            if(data != null) {
                // JSONObject.wrap returns null for values it cannot convert, and put with a null
                // value removes the key, so such extras are left out.
                jsonData.put("uri", JSONObject.wrap(data.toString()));
                jsonData.put("scheme", JSONObject.wrap(data.getScheme()));
            }

            if(action != null) {
                jsonData.put("action", JSONObject.wrap(action));
            }

            if(bundle != null) {
                Set<String> keys = bundle.keySet();

                for(String key : keys) {
                    Object value = bundle.get(key);
                    jsonData.put(key, JSONObject.wrap(value));
                }
            }

            // Reached only if every put succeeded. On a JSONException nothing goes to native, but
            // the log below still prints the partial object.
            onPushNotificated(jsonData.toString(), firstOpen);
        } catch(JSONException e) {
            Log.d("OPMS", "Failed to convert map to json");
        }

        Log.d("OPMS", "Intent received: " + jsonData.toString());
    }

    /**
     * Posted to the UI thread because the loading views must be touched there. mainActivity is
     * read again when the runnable executes.
     */
    public static void showLoading(String message) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.loadingLayout.show(message);
            }
        });
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public int getVersionCode() {
        int versionCode = 0;// initialize the version code to 0
        //try and get the package info
        try {
            versionCode = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode; //return the found version code
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to the Permissions handler only; the base implementation is not called.
        Permissions.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public static void hideLoading() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.loadingLayout.hide();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // back button does nothing once the loading layout exists
        if (loadingLayout == null) super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Logged before the base call, so a crash inside it still leaves this entry. The ads
        // mediator hears of the resume after the base call.
        CrashAnalytics.log("AppActivity is being resumed.");
        super.onResume();

        AdsManager.onResume(this);
    }

    @Override
    protected void onPause() {
        CrashAnalytics.log("AppActivity is being paused.");
        super.onPause();

        AdsManager.onPause(this);
    }

    /**
     * Native state is released before the base class tears down, and the static entry points let
     * go of this activity.
     */
    @Override
    protected void onDestroy() {
        CrashAnalytics.log("AppActivity is being destroyed.");
        if (mainActivity == this) mainActivity = null;
        destroyNativeClass();
        super.onDestroy();
    }

    public static void vibrate(int ms) {
        try {
            // Any exception here, including one from a null mainActivity, is recorded rather than
            // thrown.
            Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
            if(vibrator != null) {
                vibrator.vibrate(ms);
            }
        } catch (Exception e) {
            CrashAnalytics.recordException(e);
        }
    }

    public static void finishTestLab() {
        CrashAnalytics.log("TestLab is being finished.");
        // Finishing leads to onDestroy, which releases mainActivity and the native object.
        mainActivity.finish();
    }

    public static void checkTestLabIntent() {
        // Only a Test Lab launch passes its scenario to native; a launch without the extra passes
        // 0.
        if(mainActivity.isTestLabLaunch()) {
            CrashAnalytics.log("TestLab is being started.");
            int scenario = mainActivity.getScenario();
            mainActivity.setTestLabScenario(scenario);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean isAirplaneModeOn() {
        // Any nonzero global value counts as airplane mode on.
        return Settings.Global.getInt(Cocos2dxActivity.getContext().getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * On newer systems this is true when the active network has a Wi-Fi, cellular or VPN
     * transport. On older ones it is true when the active network is connected or connecting and
     * is of one of those types. Any other transport, such as Ethernet, gives false.
     */
    @SuppressLint("WrongConstant")
    private static boolean isActiveInternetConnection() {
        ConnectivityManager connMgr = (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            Network network = connMgr.getActiveNetwork();
            NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(network);

            if (capabilities != null &&
                    (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)))
            {
                return true;
            }
        }
        else
        {
            NetworkInfo info = connMgr.getActiveNetworkInfo();

            if (info != null && info.isConnectedOrConnecting() &&
                    (info.getType() == ConnectivityManager.TYPE_WIFI ||
                            info.getType() == ConnectivityManager.TYPE_MOBILE ||
                            info.getType() == ConnectivityManager.TYPE_VPN))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * A Firebase Test Lab game loop launches the activity with this action and the scenario number
     * as an extra.
     */
    public boolean isTestLabLaunch() {
        return "com.google.intent.action.TEST_LOOP".equals(getIntent().getAction());
    }

    public int getScenario() {
        return getIntent().getIntExtra("scenario", 0);
    }

    public FrameLayout getFrameLayout() {
        // Exposes the base class's frame layout so ad views can be layered over the game view.
        return mFrameLayout;
    }
}
