// Stand-in for Play Games (com.google.android.gms.games.Player): the signed-in player; none here.
package com.google.android.gms.games;

import android.net.Uri;

public interface Player {
    String getPlayerId();

    Uri getIconImageUri();
}
