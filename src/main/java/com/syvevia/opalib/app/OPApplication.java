/*
 * Application entry point that, on creation, turns on crash reporting, writes a startup log line,
 * loads the native library named by the manifest's "android.app.lib_name" metadata together with
 * its dependencies, and then hands the context to native code. The library must be loaded before
 * initialiseJUCE, which is a native method. Memory-trim notices are forwarded as crash-report
 * warnings.
 */
package com.syvevia.opalib.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDexApplication;

import com.getkeepsafe.relinker.ReLinker;
import com.syvevia.opalib.crashanalytics.CrashAnalytics;
import com.syvevia.opalib.debug.Debug;

public class OPApplication extends MultiDexApplication
{
    public void onCreate() {
        super.onCreate();
        // Must run first, because CrashAnalytics.log on the next line uses the implementation that
        // setup creates.
        CrashAnalytics.setup();

        CrashAnalytics.log("AppActivity is being created.");

        loadNativeLib();
        initialiseJUCE(this);
    }

    private void loadNativeLib(){
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String appLibraryName = ai.metaData.getString("android.app.lib_name");
            Debug.log("Opalib", "OPALIB | ReLinker | Load dependencies and library "+appLibraryName);
            ReLinker.recursively().loadLibrary(getApplicationContext(), appLibraryName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        CrashAnalytics.warning("onTrimMemory called with level :"+level);
    }
    public static native void initialiseJUCE(Context context);
}
