// Stand-in for Play Games Services (the game's save server can't be had here): a change to a snapshot's metadata on commit.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
    private SnapshotMetadataChange() {
    }

    public static final class Builder {
        /** The stand-in's metadata holds only a title and a timestamp, which no change sets: nothing to copy. */
        public Builder fromMetadata(SnapshotMetadata metadata) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
