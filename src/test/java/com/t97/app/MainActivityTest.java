/*
 * Checks, after a launch, that MainActivity publishes itself, that work posted to
 * NativeThreadHandler runs on update, and that each lifecycle step reaches the SDK in order.
 */
package com.t97.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends LaunchedActivityTest {

    @Test
    public void launchSetsInstanceStartsQueueAndForwardsLifecycleToSdk() {
        assertSame(controller.get(), MainActivity.instance);
        assertEquals("com.t97.app", controller.get().getPackageName());

        final List<String> ran = new ArrayList<>();
        NativeThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ran.add("work");
            }
        });
        NativeThreadHandler.update();
        assertEquals(Arrays.asList("work"), ran);

        controller.pause().stop().restart().destroy();
        List<String> forwarded = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LeitingSDK")) {
            forwarded.add(item.msg);
        }
        // The setup in LaunchedActivityTest already drove create, start and resume, so the log
        // begins with onStart and onResume; restart is followed by a second onStart.
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onDestroy"), forwarded);
    }
}
