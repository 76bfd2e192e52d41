package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for Fabric's AsyncTask (not served): runs work on a background thread.
 */
public final class AsyncTask {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private AsyncTask() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
