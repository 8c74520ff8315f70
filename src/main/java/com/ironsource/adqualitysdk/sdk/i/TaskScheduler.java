/*
 * Runs every scheduled BaseTask on one static single-thread executor, one at a time in submission
 * order.
 */
package com.ironsource.adqualitysdk.sdk.i;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks on one background worker thread, in the order they are scheduled.
 */
final class TaskScheduler {

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TaskScheduler");
            // Daemon, so the worker never keeps the process alive; queued tasks may be lost at
            // exit.
            thread.setDaemon(true);
            return thread;
        }
    });

    private TaskScheduler() {}

    static void schedule(final BaseTask task) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // If a task throws, the executor starts a new worker for later tasks.
                task.execute();
            }
        });
    }
}
