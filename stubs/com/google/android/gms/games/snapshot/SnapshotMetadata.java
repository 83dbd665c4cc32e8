// Stand-in for Play Games saved games (com.google.android.gms.games.snapshot.SnapshotMetadata).
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
}
