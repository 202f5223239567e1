/*
 * Lets any thread post Runnables that run later on whichever thread calls update; init must run
 * first, because both methods lock on the queue it creates.
 */
package com.t97.app;

import java.util.ArrayDeque;
import java.util.Queue;

public class NativeThreadHandler {

    private static Queue<Runnable> queue;
    private static Queue<Runnable> execQueue;

    public static void init() {
        queue = new ArrayDeque<>();
        execQueue = new ArrayDeque<>();
    }

    public static void update() {
        // Running tasks outside the lock lets them post more work, which waits for the next
        // update.
        synchronized (queue) {
            execQueue.addAll(queue);
            queue.clear();
        }
        for (; ; ) {
            Runnable runnable = execQueue.poll();
            if (runnable == null) {
                break;
            }
            runnable.run();
        }
    }

    public static void post(Runnable runnable) {
        synchronized (queue) {
            queue.add(runnable);
        }
    }
}
