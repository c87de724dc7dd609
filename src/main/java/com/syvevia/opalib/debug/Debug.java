/*
 * Thin wrappers over Android Log at the verbose, debug, warning and error levels. Every message
 * goes under the fixed tag "Opalib" with "OPALIB | " in front. The two-argument forms put the
 * caller's tag inside the text, so tag "A" with text "b" logs "OPALIB | A | b".
 */
package com.syvevia.opalib.debug;

import android.util.Log;

public class Debug {
    public static void verb(String str) {
        Log.v("Opalib", "OPALIB | "+str);
    }
    public static void verb(String tag, String str) {
        Log.v("Opalib", "OPALIB | "+tag +" | "+str);
    }
    public static void log(String str) {
        Log.d("Opalib", "OPALIB | "+str);
    }
    public static void log(String tag, String str) {
        Log.d("Opalib", "OPALIB | "+tag +" | "+str);
    }
    public static void warn(String str) { Log.w("Opalib", "OPALIB | "+str); }
    public static void warn(String tag, String str) { Log.w("Opalib", "OPALIB | "+tag +" | "+str); }
    public static void error(String str) { Log.e("Opalib", "OPALIB | "+str); }
    public static void error(String tag, String str) { Log.e("Opalib", "OPALIB | "+tag +" | "+str); }
}
