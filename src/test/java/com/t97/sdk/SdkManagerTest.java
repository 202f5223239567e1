/*
 * Drives SdkManager.init from a separate thread, with LeitingSDK set to answer as each test needs,
 * and checks the login flow. A status of "1" stores four values so that the getters return them
 * inside onLogin. Status "0" keeps the earlier values and calls no listener. A login answer
 * missing a field, or a failed SDK init, blocks on a fatal dialog, reports the message and then
 * exits with status 1. A failed init never reaches onLogin.
 */
package com.t97.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.leiting.sdk.LeitingSDK;
import com.t97.app.LaunchedActivityTest;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SdkManagerTest extends LaunchedActivityTest {

    /**
     * The listener joins the four getter results with spaces, so this answer yields "u1 t1 g1 c1".
     */
    private static final String ACCOUNT = "{\"status\":\"1\",\"userId\":\"u1\",\"token\":\"t1\",\"game\":\"g1\",\"channelNo\":\"c1\"}";

    private final List<String> logins = new ArrayList<>();
    private final SdkListener listener = new SdkListener() {
        @Override
        public void onLogin() {
            logins.add(SdkManager.getLoginAccount() + " " + SdkManager.getLoginToken() + " "
                    + SdkManager.getGameIdentifier() + " " + SdkManager.getChannelNo());
        }
    };

    /** Calls init from a thread of its own, as the game's native code does. */
    private Thread callInit() {
        return call(new Runnable() {
            @Override
            public void run() {
                SdkManager.init(listener);
            }
        });
    }

    private Throwable init() throws Exception {
        return finish(callInit());
    }

    @Test
    public void loginWithStatusOneStoresValuesBeforeOnLogin() throws Exception {
        LeitingSDK.setLoginAnswer(ACCOUNT);
        assertNull(init());
        assertEquals(Arrays.asList("u1 t1 g1 c1"), logins);
    }

    @Test
    public void loginWithOtherStatusChangesNothing() throws Exception {
        LeitingSDK.setLoginAnswer(ACCOUNT);
        // The first init stores u1 and c1. The second, with status "0", must keep them and must
        // not call onLogin again.
        init();
        LeitingSDK.setLoginAnswer("{\"status\":\"0\",\"userId\":\"u2\",\"token\":\"t2\",\"game\":\"g2\",\"channelNo\":\"c2\"}");
        assertNull(init());
        assertEquals(1, logins.size());
        assertEquals("u1", SdkManager.getLoginAccount());
        assertEquals("c1", SdkManager.getChannelNo());
    }

    @Test
    public void answerLackingFieldIsFatalWith1004() throws Exception {
        LeitingSDK.setLoginAnswer("{\"status\":\"1\",\"userId\":\"u3\"}");
        Throwable exit = expectFatal("登录失败, 异常码=1004");
        assertTrue(logins.isEmpty());
        assertEquals(1, ((Exit) exit).status);
        // Entry 0 is the message; entry 1 carries the JSON parse failure as its throwable.
        assertTrue(ShadowLog.getLogsForTag("ErrorReport").get(1).throwable instanceof JSONException);
    }

    @Test
    public void failedInitIsFatalWith1003AndSkipsLogin() throws Exception {
        LeitingSDK.setInitSucceeds(false);
        LeitingSDK.setLoginAnswer(ACCOUNT);
        // initSDK reports failure, so the 1003 path is taken, and onLogin is never called although
        // a valid answer is set.
        Throwable exit = expectFatal("初始化游戏失败, 异常码=1003");
        assertEquals(1, ((Exit) exit).status);
        assertTrue(logins.isEmpty());
    }

    private Throwable expectFatal(String message) throws Exception {
        Thread caller = callInit();
        // Clicking the positive button lets the fatal path go on to report and exit; finish
        // returns the Exit thrown in place of exiting.
        awaitDialog(caller, "Fatal error", message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Throwable exit = finish(caller);
        assertEquals(message, ShadowLog.getLogsForTag("ErrorReport").get(0).msg);
        return exit;
    }
}
