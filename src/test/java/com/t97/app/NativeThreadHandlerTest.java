/*
 * Checks that NativeThreadHandler queues work posted from any thread and runs it only when update
 * is called. The work runs in posting order, on the thread that calls update. A task posted from
 * inside a running task waits for the next update instead of joining the current pass.
 */
package com.t97.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeThreadHandlerTest extends LaunchedActivityTest {

    @Test
    public void updateRunsWorkPostedSoFarInOrderOnItsThread() throws Exception {
        final List<String> ran = new ArrayList<>();
        final Thread updater = Thread.currentThread();
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                NativeThreadHandler.post(record(ran, "a", updater));
                NativeThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ran.add("b");
                        NativeThreadHandler.post(record(ran, "posted during update", updater));
                    }
                });
            }
        });
        poster.start();
        poster.join();

        // Only the two tasks posted before this update run; the task posted from inside b is held
        // for the next call.
        NativeThreadHandler.update();
        assertEquals(Arrays.asList("a", "b"), ran);
        NativeThreadHandler.update();
        assertEquals(Arrays.asList("a", "b", "posted during update"), ran);
    }

    private static Runnable record(final List<String> ran, final String name, final Thread expected) {
        return new Runnable() {
            @Override
            public void run() {
                // Each task checks that it runs on the thread that called update, not on the
                // poster thread.
                assertEquals(expected, Thread.currentThread());
                ran.add(name);
            }
        };
    }
}
