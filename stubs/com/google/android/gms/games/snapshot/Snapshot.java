// Stand-in for Play Games saved games (com.google.android.gms.games.snapshot.Snapshot).
package com.google.android.gms.games.snapshot;

public interface Snapshot {
    SnapshotContents getSnapshotContents();
}
