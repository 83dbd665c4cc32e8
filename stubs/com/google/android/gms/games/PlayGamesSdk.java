// Stand-in for Play Games (com.google.android.gms.games.PlayGamesSdk): initialization does nothing.
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    public static void initialize(Context context) {
    }
}
