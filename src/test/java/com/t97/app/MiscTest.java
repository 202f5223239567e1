/*
 * Tests Misc from a separate thread, as the game calls it. Each message call must block on a
 * dialog whose message is the text followed by the code, and must report to ErrorReport only once
 * the dialog is dismissed. Fatal errors end with exit status 1, seen here as the Exit thrown by
 * the test's security manager. The remaining tests cover the helpers: the empty-string and
 * main-thread checks, a sleep that returns early on interrupt, and a close that swallows its
 * failure and accepts null.
 */
package com.t97.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public class MiscTest extends LaunchedActivityTest {

    /**
     * Reads the ErrorReport log entries in the order they were written, so index 0 is the first
     * report of the test.
     */
    private static List<ShadowLog.LogItem> reports() {
        return ShadowLog.getLogsForTag("ErrorReport");
    }

    @Test
    public void messageInfoBlocksUntilOkThenReports() throws Exception {
        Thread caller = call(new Runnable() {
            @Override
            public void run() {
                Misc.messageInfo(1004, "X");
            }
        });
        AlertDialog dialog = awaitDialog(caller, "Message", "X, 异常码=1004");
        // Checked while the caller still waits, so any report made before dismissal would show up
        // here.
        assertTrue("nothing is reported while the dialog shows", reports().isEmpty());

        // The positive button ends the wait; finish then runs the looper until the caller returns,
        // and null means it threw nothing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(finish(caller));
        assertEquals(1, reports().size());
        assertEquals("X, 异常码=1004", reports().get(0).msg);
    }

    @Test
    public void messageInfoWithThrowableReportsMessageThenThrowableOnCancel() throws Exception {
        final Throwable cause = new IOException("disk");
        Thread caller = call(new Runnable() {
            @Override
            public void run() {
                Misc.messageInfo(7, "Y", cause);
            }
        });
        AlertDialog dialog = awaitDialog(caller, "Message", "Y, 异常码=7");

        // Cancel ends the wait just as the button does. The report comes as two entries: first the
        // message, then one carrying the throwable.
        dialog.cancel();
        assertNull(finish(caller));
        assertEquals("Y, 异常码=7", reports().get(0).msg);
        assertSame(cause, reports().get(1).throwable);
    }

    @Test
    public void showDialogTakesTheGivenTitleAndWaitsThroughAnInterrupt() throws Exception {
        Thread caller = call(new Runnable() {
            @Override
            public void run() {
                Misc.showDialog("Notice", 3, "Z");
            }
        });
        AlertDialog dialog = awaitDialog(caller, "Notice", "Z, 异常码=3");
        // The interrupt lands while the caller waits on the dialog; the timed join gives it time
        // to end if the interrupt had broken the wait.
        caller.interrupt();
        caller.join(200);
        assertTrue("an interrupt does not end the wait", caller.isAlive());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(finish(caller));
        // showDialog takes its title from the caller and, unlike messageInfo, reports nothing.
        assertTrue(reports().isEmpty());
    }

    @Test
    public void fatalErrorReportsAfterDismissalThenExitsWithStatusOne() throws Exception {
        final Throwable cause = new IllegalStateException("broken");
        Thread caller = call(new Runnable() {
            @Override
            public void run() {
                Misc.fatalError(9, "F", cause);
            }
        });
        AlertDialog dialog = awaitDialog(caller, "Fatal error", "F, 异常码=9");
        assertTrue(reports().isEmpty());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Exit is what the test's security manager throws from checkExit, so a status of 1 means
        // the process would have exited with 1, and only after reporting.
        assertEquals(1, ((Exit) finish(caller)).status);
        assertEquals("F, 异常码=9", reports().get(0).msg);
        assertSame(cause, reports().get(1).throwable);

        // The first fatal error wrote entries 0 and 1, so this one's message is at index 2;
        // fatalError without a cause also exits with 1.
        caller = call(new Runnable() {
            @Override
            public void run() {
                Misc.fatalError(8, "G");
            }
        });
        dialog = awaitDialog(caller, "Fatal error", "G, 异常码=8");
        dialog.cancel();
        assertEquals(1, ((Exit) finish(caller)).status);
        assertEquals("G, 异常码=8", reports().get(2).msg);
    }

    @Test
    public void emptyStringAndMainThreadChecks() throws Exception {
        assertTrue(Misc.isEmptyString(null));
        assertTrue(Misc.isEmptyString(""));
        // A lone space counts as non-empty, so the check does not trim.
        assertFalse(Misc.isEmptyString(" "));

        // The test method runs on the main looper's thread, so this is true here and false on a
        // new thread.
        assertTrue(Misc.isInMainThread());
        final boolean[] inMain = {true};
        Thread other = new Thread(new Runnable() {
            @Override
            public void run() {
                inMain[0] = Misc.isInMainThread();
            }
        });
        other.start();
        other.join();
        assertFalse(inMain[0]);
    }

    @Test
    public void sleepAndCloseSwallowFailures() {
        long start = System.nanoTime();
        Misc.sleep(50);
        assertTrue(System.nanoTime() - start >= 50_000_000L);

        // With the interrupt flag already set, the sleep ends at once: a 10-second request returns
        // well under 5 seconds, and no exception escapes.
        Thread.currentThread().interrupt();
        start = System.nanoTime();
        Misc.sleep(10_000);
        assertTrue("an interrupted sleep returns early", System.nanoTime() - start < 5_000_000_000L);

        final boolean[] closed = {false};
        Misc.closeStreamIgnoreException(new Closeable() {
            @Override
            public void close() throws IOException {
                closed[0] = true;
                throw new IOException("close failed");
            }
        });
        assertTrue(closed[0]);
        // Null must be accepted without throwing.
        Misc.closeStreamIgnoreException(null);
    }
}
