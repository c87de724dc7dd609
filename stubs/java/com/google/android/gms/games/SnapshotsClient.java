// Stand-in for Play Games Services (the game's save server can't be had here): keeps snapshots on the device, one file per title under files/snapshots.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class SnapshotsClient {
    // Set only by conflictOnNextOpenForTest: the other version the next open() conflicts with.
    private static byte[] conflictingData;
    private static long conflictingLastModified;

    private final File dir;
    private final GoogleSignInAccount account;

    SnapshotsClient(Context context, GoogleSignInAccount account) {
        // Snapshots sit in one directory whatever account is passed, unlike Play Games Services,
        // which keeps each player's saved games apart.
        dir = new File(context.getFilesDir(), "snapshots");
        this.account = account;
    }

    /**
     * Test only: the next open() answers with a conflict between the stored snapshot and a version
     * holding conflictingData, last modified at conflictingLastModified.
     */
    public static void conflictOnNextOpenForTest(byte[] conflictingData, long conflictingLastModified) {
        SnapshotsClient.conflictingData = conflictingData;
        SnapshotsClient.conflictingLastModified = conflictingLastModified;
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
        if (account == null)
            return notSignedIn();
        File file = new File(dir, name);
        try {
            if (!file.exists()) {
                if (!createIfNotFound)
                    throw new FileNotFoundException("No snapshot " + name);
                dir.mkdirs();
                file.createNewFile();
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        Snapshot snapshot = snapshotOf(file);
        // The stub reports a conflict only when the test hook has set one, and only for one open,
        // whereas Play Games Services reports one whenever stored versions differ.
        if (conflictingData != null) {
            SnapshotContents contents = new SnapshotContents(file);
            contents.writeBytes(conflictingData);
            Snapshot conflicting = new Snapshot(new SnapshotMetadata(name, conflictingLastModified), contents);
            conflictingData = null;
            return Tasks.forResult(new DataOrConflict<>(null,
                    new SnapshotConflict(UUID.randomUUID().toString(), snapshot, conflicting)));
        }
        return Tasks.forResult(new DataOrConflict<>(snapshot, null));
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return open(metadata.getTitle(), false);
    }

    /** Stores the chosen version as the snapshot's contents and answers with it reopened. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        // The conflictId is not read here, unlike Play Games Services, which uses it to pick the
        // conflict being resolved; this stub also never answers with a further conflict.
        if (account == null)
            return notSignedIn();
        try {
            return Tasks.forResult(new DataOrConflict<>(snapshotOf(write(snapshot)), null));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Writes the snapshot's contents to its file; the metadata has nothing else a change could set. */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        if (account == null)
            return notSignedIn();
        try {
            File file = write(snapshot);
            return Tasks.forResult(new SnapshotMetadata(file.getName(), file.lastModified()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Drops what was written to the opened snapshot and not committed; the stored one stays. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        if (account == null)
            return notSignedIn();
        snapshot.getSnapshotContents().writeBytes(null);
        return Tasks.forResult(null);
    }

    /** All saved snapshots, by title; they are always read from the device, so forceReload changes nothing. */
    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        if (account == null)
            return notSignedIn();
        File[] files = dir.listFiles();
        List<SnapshotMetadata> list = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files)
                list.add(new SnapshotMetadata(file.getName(), file.lastModified()));
        }
        return Tasks.forResult(new AnnotatedData<>(new SnapshotMetadataBuffer(list)));
    }

    /** Answers with the deleted snapshot's title. */
    public Task<String> delete(SnapshotMetadata metadata) {
        if (account == null)
            return notSignedIn();
        if (metadata == null)
            return Tasks.forException(new IllegalArgumentException("No snapshot metadata"));
        if (!new File(dir, metadata.getTitle()).delete())
            return Tasks.forException(new FileNotFoundException("No snapshot " + metadata.getTitle()));
        // Gives the title where Play Games Services gives the deleted snapshot's ID.
        return Tasks.forResult(metadata.getTitle());
    }

    /** An intent that stands for the snapshot selection screen, carrying its arguments. */
    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete,
                                                int maxSnapshots) {
        if (account == null)
            return notSignedIn();
        return Tasks.forResult(new Intent("stub.games.SELECT_SNAPSHOT")
                .putExtra("title", title)
                .putExtra("allowAdd", allowAddButton)
                .putExtra("allowDelete", allowDelete)
                .putExtra("maxSnapshots", maxSnapshots));
    }

    private File write(Snapshot snapshot) throws IOException {
        File file = new File(dir, snapshot.getMetadata().getTitle());
        byte[] data = snapshot.getSnapshotContents().readFully();
        dir.mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    private static Snapshot snapshotOf(File file) {
        return new Snapshot(new SnapshotMetadata(file.getName(), file.lastModified()), new SnapshotContents(file));
    }

    private static <T> Task<T> notSignedIn() {
        return Tasks.forException(new IllegalStateException("Not signed in"));
    }

    public static final class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static final class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }
}
