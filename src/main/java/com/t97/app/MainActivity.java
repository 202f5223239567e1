/*
 * Runs the game in one Activity. onCreate publishes the Activity in a static field and calls
 * NativeThreadHandler.init. Each lifecycle and result callback first runs the Activity's own
 * handling, then passes the same arguments to SdkManager. runOnUiThreadWait lets another thread
 * hand work to the UI thread and block until that work has finished.
 */
package com.t97.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.t97.sdk.SdkManager;

import java.util.concurrent.CountDownLatch;

/**
 * The start that Android calls. The game's native code reaches it through the static instance.
 */
public class MainActivity extends Activity {

    /**
     * Set in onCreate and not cleared by onDestroy; a later onCreate replaces it.
     */
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first, so instance is non-null by the time NativeThreadHandler.init or any
        // later call from the game runs.
        instance = this;
        NativeThreadHandler.init();
    }

    /**
     * Runs the runnable on the UI thread and returns once it has run. On the UI thread it runs
     * inline.
     */
    public void runOnUiThreadWait(final Runnable runnable) {
        // The count is one: the posted runnable counts it down once, and the caller waits for
        // zero.
        final CountDownLatch done = new CountDownLatch(1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runnable.run();
                done.countDown();
            }
        });
        // On the UI thread runOnUiThread runs the work inline, so the count is already zero and
        // this loop is skipped. Elsewhere await is retried after an interrupt, so an interrupt
        // never cuts the wait short, and the swallowed exception leaves the interrupt status
        // cleared.
        while (done.getCount() > 0) {
            try {
                done.await();
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    protected void onStart() {
        // Each callback below calls super before SdkManager, so the SDK sees a step only after the
        // Activity has taken it.
        super.onStart();
        SdkManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkManager.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
