/*
 * Callbacks through which GameServicesImplementation reports each asynchronous outcome. Every
 * method except onSnapshotMetadataLoaded carries a GameServicesResult, and failures pass null for
 * data, ids or paths.
 */
package com.syvevia.opalib.gameservices;

public interface GameServicesListener {
    void onSignInResult(GameServicesResult result, String playerId, String displayName);
    void onSnapshotMetadataLoaded(String name, long lastModifiedTimestamp);
    void onSnapshotMetadataLoadedComplete(GameServicesResult result);
    void onSnapshotContentLoaded(GameServicesResult result, byte[] data);
    void onSnapshotContentSaved(GameServicesResult result);
    void onDeleteSnapshot(GameServicesResult result);
    void onLoadPhoto(GameServicesResult result, String path);
}
