/*
 * Wraps the SDK's setup, login and activity lifecycle behind static calls and keeps the logged-in
 * session details in static fields. init stores the listener and starts SDK initialization, and
 * when that reports back, login is requested with the same callback object. A successful login
 * callback fills userId, token, gameIdentifier and channelNo and then notifies the listener, so
 * the getters return null until then. The lifecycle methods pass the activity's events straight to
 * the SDK instance.
 */
package com.t97.sdk;

import android.content.Intent;

import com.leiting.sdk.LeitingSDK;
import com.leiting.sdk.callback.Callable;
import com.leiting.sdk.callback.ILeiTingCallback;
import com.t97.app.MainActivity;
import com.t97.app.Misc;

import org.json.JSONObject;

public class SdkManager {
    private static SdkListener listener;
    private static String userId;
    private static String token;
    private static String gameIdentifier;
    private static String channelNo;

    /**
     * One callback instance is handed to both initSDK and login; of its methods only loginCallBack
     * acts on its input.
     */
    private static ILeiTingCallback callback = new ILeiTingCallback() {
        private static final String KEY_USERID = "userId";
        private static final String KEY_TOKEN = "token";
        private static final String KEY_GAMEID = "game";
        private static final String KEY_CHANNELNO = "channelNo";
        private static final String KEY_STATUS = "status";
        private static final String STATUS_OK = "1";

        @Override
        public void loginCallBack(String param) {
            try {
                // getString throws if a key is absent or the text is not a JSON object, which
                // lands in the catch and ends the app through fatal error 1004.
                JSONObject data = new JSONObject(param);
                String status = data.getString(KEY_STATUS);
                // Any status other than "1" leaves the stored fields unchanged and does not call
                // the listener.
                if (status != null && status.equals(STATUS_OK)) {
                    userId = data.getString(KEY_USERID);
                    token = data.getString(KEY_TOKEN);
                    gameIdentifier = data.getString(KEY_GAMEID);
                    channelNo = data.getString(KEY_CHANNELNO);
                    // The fields are set before onLogin, so the listener can already read them
                    // through the getters.
                    if (listener != null) {
                        listener.onLogin();
                    }
                }
            } catch (Throwable e) {
                Misc.fatalError(1004, "登录失败", e);
            }
        }

        @Override
        public void loginOutCallBack(String param) {
        }

        @Override
        public void quitCallBack(String param) {
        }

        @Override
        public void payCallBack(String param) {
        }
    };

    /**
     * MainActivity.instance must already be set, since the SDK is initialized with it.
     */
    public static void init(SdkListener listener) {
        SdkManager.listener = listener;
        LeitingSDK.initSDK(MainActivity.instance, callback, new Callable<Boolean>() {
            @Override
            public void call(Boolean success) {
                // A false result goes to fatalError, which shows a dialog and then exits the
                // process.
                if (!success) {
                    Misc.fatalError(1003, "初始化游戏失败");
                }
                // 当前状态是未登录,请登录
                LeitingSDK.getInstance().login(callback);
            }
        });
    }

    public static void onStart() {
        LeitingSDK.getInstance().onStart();
    }

    public static void onStop() {
        LeitingSDK.getInstance().onStop();
    }

    public static void onDestroy() {
        LeitingSDK.getInstance().onDestroy();
    }

    public static void onRestart() {
        LeitingSDK.getInstance().onRestart();
    }

    public static void onPause() {
        LeitingSDK.getInstance().onPause();
    }

    public static void onResume() {
        LeitingSDK.getInstance().onResume();
    }

    public static void onNewIntent(Intent intent) {
        LeitingSDK.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LeitingSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LeitingSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Null before the first successful login.
     */
    public static String getLoginAccount() {
        return userId;
    }

    public static String getLoginToken() {
        return token;
    }

    public static String getGameIdentifier() {
        return gameIdentifier;
    }

    public static String getChannelNo() {
        return channelNo;
    }

    public static void accquirePurchase(String item) {
    }

    public static void flushUncompletedPurchases() {
    }

    public static void purchase(String item) {
    }
}
