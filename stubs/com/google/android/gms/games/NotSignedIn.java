// Stand-in helper for Play Games: the failed task every client call answers, as nobody is signed in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

final class NotSignedIn {
    private NotSignedIn() {
    }

    static <T> Task<T> task() {
        return Tasks.forException(new IllegalStateException("not signed in to Play Games"));
    }
}
