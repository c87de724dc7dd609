/*
 * Static bridge between native code and the game-services implementation. Native code calls the
 * static methods, which forward to the implementation held by one private instance. That same
 * instance is the listener that receives every result, posts it to the main activity's UI thread
 * and then calls the matching native callback with the integer code of the GameServicesResult.
 * initialize must run before the other calls, since it gives the implementation its activity and
 * sign-in client.
 */
package com.syvevia.opalib.gameservices;

import com.syvevia.opalib.activity.OpalibActivity;

public class GameServices implements GameServicesListener {
    /**
     * Created when the class loads, and passed as the listener to its own implementation, so every
     * result comes back to this object.
     */
    private final static GameServices _instance = new GameServices();
    private final GameServicesImplementation _implementation;

    private GameServices() {
        _implementation = new GameServicesImplementation(this);
    }
    public static void initialize() {
        // Needs OpalibActivity.mainActivity to be set already.
        _instance._implementation.initialize(OpalibActivity.mainActivity);
    }

    public static void signIn() {
        _instance._implementation.signIn();
    }

    public static void loadSnapshotMetadata() {
        _instance._implementation.loadAllSnapshotMetadata();
    }

    public static void loadSnapshotContent(String name) {
        _instance._implementation.loadSnapshotContent(name);
    }

    public static void saveSnapshotContent(String name, byte[] data) {
        _instance._implementation.saveSnapshotContent(name, data);
    }

    public static void deleteSnapshot(String name) {
        _instance._implementation.deleteSnapshot(name);
    }

    public static void loadPhoto() { _instance._implementation.loadPhoto(); }

    public void onSignInResult(GameServicesResult result, String id, String displayName) {
        // runOnUiThread runs the lambda at once when called on the UI thread and queues it
        // otherwise. Either way, every native callback runs on the UI thread.
        OpalibActivity.mainActivity.runOnUiThread(() -> {
            cppOnSignInResult(result.getCode(), id, displayName);
        });
    }

    public void onSnapshotMetadataLoaded(String name, long lastModifiedTimestamp) {
        OpalibActivity.mainActivity.runOnUiThread(() -> {
            cppOnSnapshotMetadataLoaded(name, lastModifiedTimestamp);
        });
    }

    public void onSnapshotMetadataLoadedComplete(GameServicesResult result) {
        OpalibActivity.mainActivity.runOnUiThread(() -> {
            cppOnSnapshotMetadataLoadedComplete(result.getCode());
        });
    }

    public void onSnapshotContentLoaded(GameServicesResult result, byte[] data) {
        OpalibActivity.mainActivity.runOnUiThread(() -> {
            // On failure data is null, and the native side receives it as is.
            cppOnSnapshotContentLoaded(result.getCode(), data);
        });
    }

    @Override
    public void onSnapshotContentSaved(GameServicesResult result) {
        OpalibActivity.mainActivity.runOnUiThread(() -> {
            cppOnSnapshotContentSaved(result.getCode());
        });
    }

    @Override
    public void onDeleteSnapshot(GameServicesResult result) {
        OpalibActivity.mainActivity.runOnUiThread(() -> {
            cppOnDeleteSnapshot(result.getCode());
        });
    }

    public void onLoadPhoto(GameServicesResult result, String path) {
        OpalibActivity.mainActivity.runOnUiThread(() -> {
            cppOnLoadPhoto(result.getCode(), path);
        });
    }

    /**
     * These native instance methods are resolved from the library that OPApplication loads at
     * startup.
     */
    private native void cppOnSignInResult(int resultCode, String playerId, String displayName);
    private native void cppOnSnapshotMetadataLoaded(String name, long lastModifiedTimestamp);
    private native void cppOnSnapshotMetadataLoadedComplete(int result);
    private native void cppOnSnapshotContentLoaded(int result, byte[] data);
    private native void cppOnSnapshotContentSaved(int result);
    private native void cppOnDeleteSnapshot(int result);
    private native void cppOnLoadPhoto(int result, String path);
}
