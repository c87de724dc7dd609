// Stand-in for Play Games Services (the game's save server can't be had here): a snapshot's title and last change.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
    private final String title;
    private final long lastModifiedTimestamp;

    public SnapshotMetadata(String title, long lastModifiedTimestamp) {
        this.title = title;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getTitle() {
        return title;
    }

    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    /** A copy that outlives the buffer it came from. */
    public SnapshotMetadata freeze() {
        return new SnapshotMetadata(title, lastModifiedTimestamp);
    }
}
