// Stand-in for the Leiting sign-in SDK, which no registry serves: only what SdkManager calls. It
// signs in no one: init and login answer on the calling thread with what the caller has set, and
// each lifecycle call is written to the Android log.
package com.leiting.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.leiting.sdk.callback.Callable;
import com.leiting.sdk.callback.ILeiTingCallback;

public class LeitingSDK {

    private static final String TAG = "LeitingSDK";
    private static final LeitingSDK instance = new LeitingSDK();
    private static boolean initSucceeds = true;
    private static String loginAnswer;

    /** Whether the next initSDK calls report success. */
    public static void setInitSucceeds(boolean succeeds) {
        initSucceeds = succeeds;
    }

    /** The JSON text that login answers with; null for a not-logged-in answer. */
    public static void setLoginAnswer(String json) {
        loginAnswer = json;
    }

    public static void initSDK(Activity activity, ILeiTingCallback callback, Callable<Boolean> callable) {
        callable.call(initSucceeds);
    }

    public static LeitingSDK getInstance() {
        return instance;
    }

    public void login(ILeiTingCallback callback) {
        callback.loginCallBack(loginAnswer != null ? loginAnswer : "{\"status\":\"0\"}");
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult");
    }
}
