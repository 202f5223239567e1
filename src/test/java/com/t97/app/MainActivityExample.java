/*
 * Walks through the game's calls once, in order. It launches the Activity, sets the login answer
 * and initializes the SDK with a listener that prints the signed-in values. It then opens the text
 * panel, displays text, closes the panel and takes the Activity through to destruction. Unlike
 * LaunchedActivityTest, it makes every call on the test thread.
 */
package com.t97.app;

import com.leiting.sdk.LeitingSDK;
import com.t97.sdk.SdkListener;
import com.t97.sdk.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: launches MainActivity and makes the calls that the game's native code makes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExample {

    @Test
    public void run() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();

        // Set before init, because init goes on to log in and login answers with whatever was set
        // here; status "1" is what makes onLogin fire.
        LeitingSDK.setLoginAnswer("{\"status\":\"1\",\"userId\":\"player42\",\"token\":\"tok-9f3a\",\"game\":\"t97\",\"channelNo\":\"110001\"}");
        SdkManager.init(new SdkListener() {
            @Override
            public void onLogin() {
                System.out.println("account: " + SdkManager.getLoginAccount());
                System.out.println("token: " + SdkManager.getLoginToken());
                System.out.println("game: " + SdkManager.getGameIdentifier());
                System.out.println("channel: " + SdkManager.getChannelNo());
            }
        });

        SoftKeyboard.open(new SoftKeyboardListener() {
            @Override
            public void onTextChanged(String text) {
                System.out.println("panel text: " + text);
            }
        });
        SoftKeyboard.display("hello, t97");
        SoftKeyboard.close();

        controller.pause().stop().destroy();
    }
}
