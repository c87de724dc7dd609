// Stand-in for Play Games Services (the game's save server can't be had here): a snapshot's bytes, read from its file until new ones are written.
package com.google.android.gms.games.snapshot;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class SnapshotContents {
    private final File file;
    private byte[] written;

    public SnapshotContents(File file) {
        this.file = file;
    }

    /** The bytes written since the snapshot was opened, else the stored ones. */
    public byte[] readFully() throws IOException {
        return written != null ? written : Files.readAllBytes(file.toPath());
    }

    /** Kept until the snapshot is committed. */
    public void writeBytes(byte[] data) {
        written = data;
    }
}
