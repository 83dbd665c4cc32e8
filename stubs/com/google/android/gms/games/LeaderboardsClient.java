// Stand-in for Play Games (com.google.android.gms.games.LeaderboardsClient): nobody is signed in, so
// no score is sent and the leaderboards screen is not available.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return NotSignedIn.task();
    }
}
