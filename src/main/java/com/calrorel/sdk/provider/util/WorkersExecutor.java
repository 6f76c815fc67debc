/*
 * Runs a batch of Runnables, each wrapped in a Worker, waits for them and then invokes an optional
 * callback. Builder collects the tasks and the callback. execute() starts this thread, and run()
 * drains the queue, starting every Worker. It then waits on a latch sized to the task count and
 * calls onComplete.
 */
package com.calrorel.sdk.provider.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

public class WorkersExecutor extends Thread {

    private ConcurrentLinkedQueue<Worker> workers;
    private CountDownLatch latch;
    private Callback callback;


    private WorkersExecutor(List<Runnable> tasks, Callback callback) {
        this.callback = callback;

        workers = new ConcurrentLinkedQueue<>();
        // Sized to the task count and shared with every Worker. With zero tasks, await returns
        // immediately.
        latch = new CountDownLatch(tasks.size());
        for (Runnable task : tasks) {
            workers.add(new Worker(task, latch));
        }
    }

    public void execute() {
        start();
    }

    @Override
    public void run() {
        Worker worker;
        do {
            worker = workers.poll();
            if (worker != null) {
                worker.start();
            }
        } while (worker != null);

        try {
            // If interrupted while waiting, the stack trace is printed and the callback still
            // runs.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (callback != null) {
            try {
                callback.onComplete();
            } catch (IOException e) {
                e.printStackTrace();
                // Reached only when onComplete throws IOException.
                callback.onError();
            }
        }
    }

    public interface Callback {
        void onComplete() throws IOException;

        void onError();
    }

    public static class Builder {

        private List<Runnable> tasks;
        private Callback callback;

        public Builder() {
            tasks = new ArrayList<>();
        }

        public Builder add(Runnable task) {
            tasks.add(task);
            return this;
        }

        public WorkersExecutor build() {
            return new WorkersExecutor(tasks, callback);
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

    }

}
