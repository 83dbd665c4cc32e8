// Stand-in for Play Games (com.google.android.gms.games.AchievementsClient): nobody is signed in, so
// nothing is unlocked and the achievements screen is not available.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {
    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return NotSignedIn.task();
    }

    public void increment(String id, int numSteps) {
    }

    public void unlock(String id) {
    }
}
