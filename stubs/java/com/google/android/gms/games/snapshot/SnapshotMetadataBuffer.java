// Stand-in for Play Games Services (the game's save server can't be had here): the metadata of the loaded snapshots.
package com.google.android.gms.games.snapshot;

import java.util.Iterator;
import java.util.List;

public final class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata> {
    private final List<SnapshotMetadata> metadata;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> metadata) {
        this.metadata = metadata;
    }

    @Override
    public Iterator<SnapshotMetadata> iterator() {
        return metadata.iterator();
    }

    /** Lets go of the loaded entries; frozen copies stay. */
    public void release() {
        metadata.clear();
    }
}
