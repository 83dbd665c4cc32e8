// Stand-in for Play Games (com.google.android.gms.games.GamesSignInClient): sign-in does not succeed;
// the check answers "not authenticated" and an explicit sign-in fails.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(false));
    }

    public Task<AuthenticationResult> signIn() {
        return Tasks.forException(new IllegalStateException("Play Games sign-in is not available"));
    }
}
