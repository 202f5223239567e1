/*
 * Tests the text panel that SoftKeyboard opens from the game's thread: a dialog at the bottom with
 * a text field and an "Ok" button. After each change the panel hands the field's whole text to the
 * listener, and display adds text from outside. The panel closes on its button, on cancel, or on
 * the second global layout of the Activity's window after opening. Each close leaves
 * SoftKeyboard.textInput null. An open call while a panel is up is ignored, and display or close
 * with no panel do nothing.
 */
package com.t97.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SoftKeyboardTest extends LaunchedActivityTest {

    /**
     * View ids looked up on the panel; they must match the ids SoftKeyboard gives its field and
     * button.
     */
    private static final int ID_EDITTEXT = 0x3f050002;
    private static final int ID_BUTTON = 0x3f050003;

    private final List<String> texts = new ArrayList<>();
    private final SoftKeyboardListener listener = new SoftKeyboardListener() {
        @Override
        public void onTextChanged(String text) {
            texts.add(text);
        }
    };

    private Dialog open() throws Exception {
        // open runs on a thread of its own, and finish runs the looper until it returns, so the
        // panel is already showing when getLatestDialog is read.
        finish(call(new Runnable() {
            @Override
            public void run() {
                SoftKeyboard.open(listener);
            }
        }));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void openFromNativeThreadShowsPanelThatHandsOnWholeText() throws Exception {
        Dialog panel = open();
        assertTrue(panel.isShowing());
        assertEquals(Gravity.BOTTOM, panel.getWindow().getAttributes().gravity);
        assertEquals("Ok", ((Button) panel.findViewById(ID_BUTTON)).getText().toString());

        EditText field = panel.findViewById(ID_EDITTEXT);
        field.append("ab");
        field.append("c");
        Thread caller = call(new Runnable() {
            @Override
            public void run() {
                SoftKeyboard.display("shown");
            }
        });
        caller.interrupt();
        caller.join(200);
        assertTrue("an interrupt does not end the wait", caller.isAlive());
        finish(caller);
        // Each append reports the whole text so far, not the added part, so "ab" then "abc". The
        // display call blocks until the main looper runs it, and the interrupt did not end that
        // wait.
        assertEquals(Arrays.asList("ab", "abc", "shown"), texts);
    }

    @Test
    public void okCancelAndHiddenKeyboardEachCloseThePanel() throws Exception {
        Dialog panel = open();
        panel.findViewById(ID_BUTTON).performClick();
        assertClosed(panel);

        panel = open();
        panel.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertClosed(panel);

        panel = open();
        ViewTreeObserver observer = controller.get().getWindow().getDecorView().getViewTreeObserver();
        // Layouts are dispatched by hand on the Activity's decor view; the panel stays open after
        // the first and closes on the second.
        observer.dispatchOnGlobalLayout();
        assertTrue("the first layout, keyboard shown, keeps the panel", panel.isShowing());
        observer.dispatchOnGlobalLayout();
        assertClosed(panel);
    }

    @Test
    public void secondOpenIsIgnoredAndCallsWithoutPanelDoNothing() throws Exception {
        // Called before any panel exists: neither may throw, and nothing may reach the listener
        // later.
        SoftKeyboard.display("nobody");
        SoftKeyboard.close();

        Dialog panel = open();
        final List<String> other = new ArrayList<>();
        SoftKeyboard.open(new SoftKeyboardListener() {
            @Override
            public void onTextChanged(String text) {
                other.add(text);
            }
        });
        // No new dialog was made and the first listener stays attached, so display reaches texts
        // only.
        assertSame(panel, ShadowDialog.getLatestDialog());
        SoftKeyboard.display("first");
        assertEquals(Arrays.asList("first"), texts);
        assertTrue(other.isEmpty());
    }

    private static void assertClosed(Dialog panel) {
        // Idles the main looper first, so any posted close work has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isShowing());
        assertNull(SoftKeyboard.textInput);
    }
}
