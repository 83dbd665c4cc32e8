// Stand-in for Play Games (com.google.android.gms.games.PlayersClient): no current player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return NotSignedIn.task();
    }
}
