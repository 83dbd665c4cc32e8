package app.concurrent;

import java.util.concurrent.Executor;

import yf.g0_2;

/**
 * Bundles the executors a component uses: a plain executor, a dispatcher and a serial executor.
 */
public interface TaskExecutors {
    Executor getExecutor();

    g0_2 getDispatcher();

    SerialExecutor getSerialExecutor();

    void executeTask(Runnable runnable);
}
