package com.t97.sdk;

/**
 * Handed to SdkManager.init by the game's code. onLogin is called after a successful login, once
 * the getters return its values.
 */
public interface SdkListener {
    void onLogin();
}
