/*
 * Stand-in for the game's native (C++) side, which the first commit does not hold: it implements every
 * native method of the library and does one thing in each, logging the method's name and its arguments
 * through android.util.Log with tag "Game". It holds no game logic and calls nothing back.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

/* Headers that javac -h writes from the library's native declarations, so gcc checks each signature. */
#include "com_syvevia_opalib_app_OPApplication.h"
#include "com_syvevia_opalib_activity_OpalibActivity.h"
#include "com_syvevia_opalib_ads_AdsManager.h"
#include "com_syvevia_opalib_gameservices_GameServices.h"
#include "com_syvevia_opalib_iap_Backend.h"
#include "com_syvevia_opalib_managers_bluetooth_BluetoothManager.h"
#include "com_syvevia_opalib_permissions_Permissions.h"
#include "com_syvevia_opalib_remoteconfig_RemoteConfig.h"

#define LINE_SIZE 8192

typedef struct { char text[LINE_SIZE]; size_t length; } Line;

static void add(Line *line, const char *text) {
    size_t room = LINE_SIZE - 1 - line->length;
    size_t count = strlen(text) < room ? strlen(text) : room;
    memcpy(line->text + line->length, text, count);
    line->length += count;
    line->text[line->length] = '\0';
}

static void addSeparator(Line *line) {
    if (line->text[line->length - 1] != '(') add(line, ", ");
}

static void addString(JNIEnv *env, Line *line, jstring value) {
    addSeparator(line);
    if (value == NULL) { add(line, "null"); return; }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    add(line, chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static void addNumber(Line *line, const char *format, double value) {
    char text[64];
    addSeparator(line);
    snprintf(text, sizeof text, format, value);
    add(line, text);
}

static void addInt(Line *line, jlong value) {
    char text[32];
    addSeparator(line);
    snprintf(text, sizeof text, "%lld", (long long) value);
    add(line, text);
}

static void addBool(Line *line, jboolean value) {
    addSeparator(line);
    add(line, value ? "true" : "false");
}

/* Bytes are shown as text, which is what the game saves. */
static void addBytes(JNIEnv *env, Line *line, jbyteArray value) {
    addSeparator(line);
    if (value == NULL) { add(line, "null"); return; }
    jsize count = (*env)->GetArrayLength(env, value);
    char text[LINE_SIZE / 2];
    if (count >= (jsize) sizeof text) count = sizeof text - 1;
    (*env)->GetByteArrayRegion(env, value, 0, count, (jbyte *) text);
    text[count] = '\0';
    add(line, "bytes:");
    add(line, text);
}

static Line *begin(Line *line, const char *name) {
    line->length = 0;
    line->text[0] = '\0';
    add(line, name);
    add(line, "(");
    return line;
}

static void end(JNIEnv *env, Line *line) {
    add(line, ")");
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "Game");
    jstring message = (*env)->NewStringUTF(env, line->text);
    (*env)->CallStaticIntMethod(env, log, d, tag, message);
    (*env)->DeleteLocalRef(env, message);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

#define JNI(cls, name) JNIEXPORT void JNICALL Java_com_syvevia_opalib_##cls##_##name

JNI(app_OPApplication, initialiseJUCE)(JNIEnv *env, jclass c, jobject context) {
    Line l; begin(&l, "initialiseJUCE"); end(env, &l);
}

JNI(activity_OpalibActivity, destroyNativeClass)(JNIEnv *env, jobject o) {
    Line l; begin(&l, "destroyNativeClass"); end(env, &l);
}
JNI(activity_OpalibActivity, constructNativeClass)(JNIEnv *env, jobject o) {
    Line l; begin(&l, "constructNativeClass"); end(env, &l);
}
JNI(activity_OpalibActivity, onPushNotificated)(JNIEnv *env, jobject o, jstring data, jboolean firstOpen) {
    Line l; begin(&l, "onPushNotificated"); addString(env, &l, data); addBool(&l, firstOpen); end(env, &l);
}
JNI(activity_OpalibActivity, setTestLabScenario)(JNIEnv *env, jobject o, jint scenario) {
    Line l; begin(&l, "setTestLabScenario"); addInt(&l, scenario); end(env, &l);
}

JNI(ads_AdsManager, onBannerLoad)(JNIEnv *env, jobject o) {
    Line l; begin(&l, "onBannerLoad"); end(env, &l);
}
JNI(ads_AdsManager, onInterstitialLoad)(JNIEnv *env, jobject o) {
    Line l; begin(&l, "onInterstitialLoad"); end(env, &l);
}
JNI(ads_AdsManager, onInterstitialDone)(JNIEnv *env, jobject o, jint result) {
    Line l; begin(&l, "onInterstitialDone"); addInt(&l, result); end(env, &l);
}
JNI(ads_AdsManager, onRewardedDone)(JNIEnv *env, jobject o, jint result) {
    Line l; begin(&l, "onRewardedDone"); addInt(&l, result); end(env, &l);
}

JNI(gameservices_GameServices, cppOnSignInResult)(JNIEnv *env, jobject o, jint result, jstring playerId, jstring displayName) {
    Line l; begin(&l, "cppOnSignInResult"); addInt(&l, result); addString(env, &l, playerId); addString(env, &l, displayName); end(env, &l);
}
JNI(gameservices_GameServices, cppOnSnapshotMetadataLoaded)(JNIEnv *env, jobject o, jstring name, jlong lastModified) {
    Line l; begin(&l, "cppOnSnapshotMetadataLoaded"); addString(env, &l, name); addInt(&l, lastModified); end(env, &l);
}
JNI(gameservices_GameServices, cppOnSnapshotMetadataLoadedComplete)(JNIEnv *env, jobject o, jint result) {
    Line l; begin(&l, "cppOnSnapshotMetadataLoadedComplete"); addInt(&l, result); end(env, &l);
}
JNI(gameservices_GameServices, cppOnSnapshotContentLoaded)(JNIEnv *env, jobject o, jint result, jbyteArray data) {
    Line l; begin(&l, "cppOnSnapshotContentLoaded"); addInt(&l, result); addBytes(env, &l, data); end(env, &l);
}
JNI(gameservices_GameServices, cppOnSnapshotContentSaved)(JNIEnv *env, jobject o, jint result) {
    Line l; begin(&l, "cppOnSnapshotContentSaved"); addInt(&l, result); end(env, &l);
}
JNI(gameservices_GameServices, cppOnDeleteSnapshot)(JNIEnv *env, jobject o, jint result) {
    Line l; begin(&l, "cppOnDeleteSnapshot"); addInt(&l, result); end(env, &l);
}
JNI(gameservices_GameServices, cppOnLoadPhoto)(JNIEnv *env, jobject o, jint result, jstring path) {
    Line l; begin(&l, "cppOnLoadPhoto"); addInt(&l, result); addString(env, &l, path); end(env, &l);
}

JNI(iap_Backend, onItemData)(JNIEnv *env, jclass c, jstring productId, jstring title, jstring description, jstring price, jfloat priceAmount, jstring currency, jstring priceMicros) {
    Line l; begin(&l, "onItemData"); addString(env, &l, productId); addString(env, &l, title); addString(env, &l, description);
    addString(env, &l, price); addNumber(&l, "%g", priceAmount); addString(env, &l, currency); addString(env, &l, priceMicros); end(env, &l);
}
JNI(iap_Backend, onSubscriptionVerified)(JNIEnv *env, jclass c, jstring productId, jboolean verified) {
    Line l; begin(&l, "onSubscriptionVerified"); addString(env, &l, productId); addBool(&l, verified); end(env, &l);
}
JNI(iap_Backend, onInitialized)(JNIEnv *env, jclass c) {
    Line l; begin(&l, "onInitialized"); end(env, &l);
}
JNI(iap_Backend, delegateOnPurchaseSucceed)(JNIEnv *env, jclass c, jstring productId, jstring orderId, jstring signature, jstring token, jlong time, jboolean isNew) {
    Line l; begin(&l, "delegateOnPurchaseSucceed"); addString(env, &l, productId); addString(env, &l, orderId); addString(env, &l, signature);
    addString(env, &l, token); addInt(&l, time); addBool(&l, isNew); end(env, &l);
}
JNI(iap_Backend, delegateOnPurchaseFail)(JNIEnv *env, jclass c) {
    Line l; begin(&l, "delegateOnPurchaseFail"); end(env, &l);
}
JNI(iap_Backend, delegateOnTransactionStart)(JNIEnv *env, jclass c) {
    Line l; begin(&l, "delegateOnTransactionStart"); end(env, &l);
}
JNI(iap_Backend, delegateOnTransactionEnd)(JNIEnv *env, jclass c) {
    Line l; begin(&l, "delegateOnTransactionEnd"); end(env, &l);
}
JNI(iap_Backend, delegateOnServiceStarted)(JNIEnv *env, jclass c) {
    Line l; begin(&l, "delegateOnServiceStarted"); end(env, &l);
}

JNI(managers_bluetooth_BluetoothManager, cppOnEventFinished)(JNIEnv *env, jobject o, jboolean value) {
    Line l; begin(&l, "cppOnEventFinished"); addBool(&l, value); end(env, &l);
}

JNI(permissions_Permissions, onRequestReadExternalStorageResult)(JNIEnv *env, jclass c, jboolean granted) {
    Line l; begin(&l, "onRequestReadExternalStorageResult"); addBool(&l, granted); end(env, &l);
}
JNI(permissions_Permissions, onRequestWriteExternalStorageResult)(JNIEnv *env, jclass c, jboolean granted) {
    Line l; begin(&l, "onRequestWriteExternalStorageResult"); addBool(&l, granted); end(env, &l);
}
JNI(permissions_Permissions, onRequestMicrophoneResult)(JNIEnv *env, jclass c, jboolean granted) {
    Line l; begin(&l, "onRequestMicrophoneResult"); addBool(&l, granted); end(env, &l);
}

JNI(remoteconfig_RemoteConfig, remoteConfigDidFetch)(JNIEnv *env, jclass c, jboolean success) {
    Line l; begin(&l, "remoteConfigDidFetch"); addBool(&l, success); end(env, &l);
}
JNI(remoteconfig_RemoteConfig, onCopyData)(JNIEnv *env, jclass c, jstring data) {
    Line l; begin(&l, "onCopyData"); addString(env, &l, data); end(env, &l);
}
