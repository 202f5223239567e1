// Stand-in for the Leiting sign-in SDK, which no registry serves: only what SdkManager calls.
package com.leiting.sdk.callback;

public interface ILeiTingCallback {
    void loginCallBack(String param);

    void loginOutCallBack(String param);

    void quitCallBack(String param);

    void payCallBack(String param);
}
