/*
 * Keeps a set of active clients backed by a WeakHashMap, so entries drop once unreferenced, and
 * declares two callback interfaces that extend the Play services connection listeners without
 * adding methods.
 */
package app.status;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class ApiClients {
    private static final Set activeClients = Collections.newSetFromMap(new WeakHashMap());

    public interface ResultCallback extends OnConnectionFailedListener {
    }

    public interface ConnectionCallback extends ConnectionCallbacks {
    }
}
