/*
 * Wraps a fixed-size ThreadPoolExecutor fed by an unbounded queue, so tasks beyond the pool size
 * wait in the queue. The default size is the processor count.
 */
package app.auth;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    private static int processorCount = Runtime.getRuntime().availableProcessors();

    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    private final ThreadPoolExecutor executor;

    public TaskExecutor() {
        this(processorCount);
    }

    public TaskExecutor(int poolSize) {
        // Core and maximum size are equal, so the pool never grows past poolSize. The one-second
        // keep-alive therefore never removes a thread.
        executor = new ThreadPoolExecutor(poolSize, poolSize, 1, keepAliveUnit, taskQueue);
    }

    public void shutdown() {
        // After this call, already-queued tasks still run, but execute() rejects new ones.
        executor.shutdown();
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
