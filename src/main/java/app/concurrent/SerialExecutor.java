/*
 * Executor that can also report whether it is running on the main thread.
 */
package app.concurrent;

import java.util.concurrent.Executor;

public interface SerialExecutor extends Executor {
    boolean isMainThread();
}
