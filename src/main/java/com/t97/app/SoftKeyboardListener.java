/*
 * Callback that receives the full text of the input field after each change.
 */
package com.t97.app;

public interface SoftKeyboardListener {
    void onTextChanged(String text);
}
