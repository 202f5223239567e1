/*
 * Small helpers for string and thread checks, quiet sleeping and closing, and a blocking message
 * dialog used for error reporting. The messageInfo and fatalError paths append the numeric code to
 * the text and show a dialog on MainActivity.instance. They wait until the user dismisses it, then
 * pass the text and any throwable to ErrorReport, and fatalError then exits with status 1. How the
 * dialog blocks depends on the thread: off the main thread the caller waits on a lock that the
 * UI-thread dialog releases, while on the main thread a nested message loop keeps the UI alive
 * until a handler throw ends it.
 */
package com.t97.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Closeable;

public class Misc {

    /**
     * True for null or the zero-length string only; a string of spaces counts as non-empty.
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.equals("");
    }

    /**
     * Compares the current thread with the thread that owns the main looper, so this is true only
     * on the UI thread.
     */
    public static boolean isInMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Any throwable, an interrupt included, is swallowed, so the call can return before the full
     * delay has passed.
     */
    public static void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (Throwable e) {
        }
    }

    /**
     * Any throwable from close is swallowed, including the NullPointerException a null stream
     * raises.
     */
    public static void closeStreamIgnoreException(Closeable stream) {
        try {
            stream.close();
        } catch (Throwable e) {
        }
    }

    /**
     * The report is sent only after the dialog is dismissed, because showDialog blocks until then.
     */
    public static void messageInfo(int code, String message) {
        message = message + ", 异常码=" + code;
        showDialog("Message", message);
        ErrorReport.send(message);
    }

    public static void messageInfo(int code, String message, Throwable e) {
        message = message + ", 异常码=" + code;
        showDialog("Message", message);
        ErrorReport.send(message);
        ErrorReport.send(e);
    }

    /**
     * The dialog is shown and dismissed and the report call is made before System.exit(1) ends the
     * process, so nothing after this call runs.
     */
    public static void fatalError(int code, String message) {
        message = message + ", 异常码=" + code;
        showDialog("Fatal error", message);
        ErrorReport.send(message);
        System.exit(1);
    }

    public static void fatalError(int code, String message, Throwable e) {
        message = message + ", 异常码=" + code;
        showDialog("Fatal error", message);
        ErrorReport.send(message);
        ErrorReport.send(e);
        System.exit(1);
    }

    /**
     * Formats the message the same way as messageInfo but only shows the dialog, without sending
     * any report.
     */
    public static void showDialog(String title, int code, String message) {
        showDialog(title, message + ", 异常码=" + code);
    }

    /**
     * Picks the blocking strategy by thread; either way it returns only after Ok or a cancel
     * closes the dialog.
     */
    private static void showDialog(final String title, final String message) {
        if (Misc.isInMainThread()) {
            showDialogWithHandler(title, message);
        } else {
            // The one-element array lets the inner listeners flip a flag that the waiting thread
            // reads, and both sides touch it only while holding lock.
            final Object lock = new Object();
            final boolean[] done = {false};
            // The dialog is built and shown on the UI thread, while this thread only waits for one
            // of the listeners to release it.
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setCancelable(true);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            synchronized (lock) {
                                done[0] = true;
                                lock.notify();
                            }
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            synchronized (lock) {
                                done[0] = true;
                                lock.notify();
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            // The calling thread stays parked here until the dialog's Ok or cancel listener marks it
            // done, whether that comes before the wait, after a spurious wakeup or an interrupt.
            synchronized (lock) {
                while (!done[0]) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * Used on the main thread, where blocking in wait would freeze the very dialog being waited
     * for.
     */
    private static void showDialogWithHandler(final String title, final String message) {
        // A single exception instance acts as a marker, so the catch below can tell this dialog's
        // close apart from any other runtime exception.
        final RuntimeException dialogClosed = new RuntimeException();
        // Created without a looper argument, the handler is bound to the current thread's looper,
        // so its message is delivered inside the nested loop below.
        final Handler dialogHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                throw dialogClosed;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogHandler.sendMessage(dialogHandler.obtainMessage());
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogHandler.sendMessage(dialogHandler.obtainMessage());
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        try {
            // Runs the message loop inline so the dialog stays interactive while this call blocks.
            // It returns only when the handler throws. What any other message throws is passed on.
            Looper.loop();
        } catch (RuntimeException e) {
            if (e != dialogClosed) {
                throw e;
            }
        }
    }
}
