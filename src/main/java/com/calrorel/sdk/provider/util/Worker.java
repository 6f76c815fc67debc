package com.calrorel.sdk.provider.util;

import java.util.concurrent.CountDownLatch;

/**
 * Runs one task of WorkersExecutor and counts the latch down when it ends, however it ends.
 */
public class Worker extends Thread {
    private final Runnable task;
    private final CountDownLatch latch;

    public Worker(Runnable task, CountDownLatch latch) {
        this.task = task;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            latch.countDown();
        }
    }
}
