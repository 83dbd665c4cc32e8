// Stand-in for Play Games saved games (com.google.android.gms.games.SnapshotsClient): nobody is
// signed in, so no saved game opens.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

/**
 * All three calls ignore their arguments and answer a failed task; DataOrConflict carries no
 * conflict side, unlike Play Games.
 */
public class SnapshotsClient {
    SnapshotsClient() {
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        return NotSignedIn.task();
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return NotSignedIn.task();
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        return NotSignedIn.task();
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
