/*
 * Implements TaskExecutors around an Executor supplied by the caller. That executor is wrapped
 * once in t_2, which is returned as the serial executor and also passed to l1_2.a to produce the
 * dispatcher. getExecutor instead returns an executor that posts to a main-looper Handler, and
 * executeTask hands off to TaskExecutorDefaults.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import i4.t_2;

import java.util.concurrent.Executor;

import yf.g0_2;
import yf.l1_2;

public class DefaultTaskExecutors implements TaskExecutors {
    // Posts every runnable to the main thread.
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            // mainHandler is read at call time, so declaring it after this field causes no null
            // access.
            DefaultTaskExecutors.this.mainHandler.post(runnable);
        }
    };
    /**
     * Bound to the main looper at construction, so it targets the main thread whichever thread
     * creates this object.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final g0_2 dispatcher;
    private final t_2 serialExecutor;

    public DefaultTaskExecutors(Executor executor) {
        t_2 executorImpl = new t_2(executor);
        this.serialExecutor = executorImpl;
        this.dispatcher = l1_2.a(executorImpl);
    }

    @Override
    public Executor getExecutor() {
        return this.mainExecutor;
    }

    @Override
    public g0_2 getDispatcher() {
        return this.dispatcher;
    }

    @Override
    public void executeTask(Runnable runnable) {
        TaskExecutorDefaults.executeTask(this, runnable);
    }

    @Override
    public t_2 getSerialExecutor() {
        return this.serialExecutor;
    }
}
