package com.t97.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.leiting.sdk.LeitingSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

/**
 * Launches MainActivity as Android does, then makes the game's calls from a thread of their own,
 * as its native thread does, running the main looper meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedActivityTest {

    /** Thrown in place of ending the process, so a fatal path can be tested. */
    protected static class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    protected ActivityController<MainActivity> controller;
    private volatile Throwable thrown;

    @Before
    public void launch() {
        SoftKeyboard.textInput = null;
        LeitingSDK.setInitSucceeds(true);
        LeitingSDK.setLoginAnswer(null);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    protected Thread call(final Runnable call) {
        thrown = null;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    call.run();
                } catch (Throwable e) {
                    thrown = e;
                }
            }
        });
        thread.start();
        return thread;
    }

    /** Runs the main looper until the thread ends, and returns what it threw. */
    protected Throwable finish(Thread thread) throws InterruptedException {
        for (int i = 0; thread.isAlive(); i++) {
            assertTrue("the call did not return", i < 2000);
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(5);
        }
        return thrown;
    }

    /**
     * Runs the main looper until the thread waits on a shown dialog, checks the dialog's title and
     * message, and returns it.
     */
    protected AlertDialog awaitDialog(Thread thread, String title, String message) throws InterruptedException {
        for (int i = 0; ; i++) {
            assertTrue("no dialog blocked the call", i < 2000);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing() && thread.getState() == Thread.State.WAITING) {
                assertEquals(title, shadowOf(dialog).getTitle().toString());
                assertEquals(message, shadowOf(dialog).getMessage().toString());
                return dialog;
            }
            Thread.sleep(5);
        }
    }
}
