/*
 * Posts runnables to a main thread, either now or after a delay in milliseconds, and exposes the
 * matching RxJava scheduler.
 */
package com.cyletec.ui.common.thread;

import io.reactivex.Scheduler;

public interface PostExecutionThread {
    void main(Runnable runnable);
    void main(Runnable runnable, long delayms);

    Scheduler getScheduler();
}
