/*
 * Exposes an executor, a coroutine dispatcher and a serial executor, plus a way to run a task.
 */
package app.concurrent;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;

public interface TaskExecutors {
    Executor getExecutor();

    CoroutineDispatcher getDispatcher();

    SerialExecutor getSerialExecutor();

    void executeTask(Runnable runnable);
}
