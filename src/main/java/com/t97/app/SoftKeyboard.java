/*
 * Shows a single bottom-anchored text input dialog with an Ok button above the soft keyboard and
 * reports each text change to a listener. The static open, close and display calls hand their work
 * to the UI thread through MainActivity.runOnUiThreadWait. textInput holds the one live dialog and
 * is null when none is open. The dialog closes itself through SoftKeyboard.close when Ok is
 * pressed, when it is cancelled, or when a layout pass on the activity window finds the keyboard
 * hidden after it was first shown.
 */
package com.t97.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class SoftKeyboard {

    /**
     * Checked on the calling thread by the open, close and display guards, but assigned only
     * inside the UI-thread runnables.
     */
    static TextInput textInput;

    /**
     * Does nothing if a dialog is already open, so a second listener is ignored until close runs.
     */
    public static void open(final SoftKeyboardListener listener) {
        if (textInput != null) {
            return;
        }
        MainActivity.instance.runOnUiThreadWait(new Runnable() {
            @Override
            public void run() {
                textInput = new TextInput(MainActivity.instance, listener);
            }
        });
    }

    /**
     * Dispose removes the layout listener and dismisses the dialog; clearing the field afterwards
     * lets the next open build a new one.
     */
    public static void close() {
        if (textInput == null) {
            return;
        }
        MainActivity.instance.runOnUiThreadWait(new Runnable() {
            @Override
            public void run() {
                textInput.dispose();
                textInput = null;
            }
        });
    }

    /**
     * Replaces the field's text, and through the text watcher this also sends the new text to the
     * listener.
     */
    public static void display(final String content) {
        if (textInput == null) {
            return;
        }
        MainActivity.instance.runOnUiThreadWait(new Runnable() {
            @Override
            public void run() {
                textInput.display(content);
            }
        });
    }

    private static class TextInput extends Dialog {

        /**
         * Fixed view ids let display and the layout listener find views, and let the edit text be
         * placed to the left of the button.
         */
        private static final int ID_TEXTINPUT_LAYOUT = 0x3f050001;
        private static final int ID_TEXTINPUT_EDITTEXT = 0x3f050002;
        private static final int ID_TEXTINPUT_BUTTON = 0x3f050003;
        private Activity activity;
        private SoftKeyboardListener listener;
        /**
         * False until the first global layout pass, so that first pass, before the keyboard
         * appears, is not read as the keyboard closing.
         */
        private boolean isShow;

        public TextInput(Activity activity, SoftKeyboardListener listener) {
            super(activity);
            this.activity = activity;
            this.listener = listener;
            isShow = false;

            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.x = 0;
            params.y = 0;

            window.setAttributes(params);
            // The platform requires requestFeature to be called before setContentView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Asks the platform to show the soft keyboard whenever this window takes focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            setOnCancelListener(onCancelListenerImpl);

            RelativeLayout layout = new RelativeLayout(activity);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setId(ID_TEXTINPUT_LAYOUT);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(16, 16, 16, 16);
            RelativeLayout.LayoutParams lpEditText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpEditText.addRule(RelativeLayout.CENTER_VERTICAL);
            lpEditText.addRule(RelativeLayout.LEFT_OF, ID_TEXTINPUT_BUTTON);
            EditText editText = new EditText(activity);
            editText.setId(ID_TEXTINPUT_EDITTEXT);
            editText.setLayoutParams(lpEditText);
            editText.addTextChangedListener(textWatcherImpl);
            layout.addView(editText);
            RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpButton.addRule(RelativeLayout.CENTER_VERTICAL);
            lpButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            Button button = new Button(activity);
            button.setId(ID_TEXTINPUT_BUTTON);
            button.setLayoutParams(lpButton);
            button.setText("Ok");
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(onClickListenerImpl);
            layout.addView(button);
            setContentView(layout);

            // The listener is attached to the activity's decor view rather than the dialog, so it
            // runs on each layout pass of the activity window; dispose detaches it.
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListenerImpl);
            show();
            editText.requestFocus();
        }

        public void dispose() {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListenerImpl);
            dismiss();
        }

        public void display(String info) {
            EditText editText = findViewById(ID_TEXTINPUT_EDITTEXT);
            if (editText != null) {
                editText.setText(info);
            }
        }

        private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListenerImpl = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 比较可见区域与屏幕尺寸，判断虚拟键盘是否已收起
                View windowView = activity.getWindow().getDecorView();
                View layout = findViewById(ID_TEXTINPUT_LAYOUT);

                Rect visibleRect = new Rect();
                windowView.getWindowVisibleDisplayFrame(visibleRect);
                int[] windowViewLocation = new int[2];
                windowView.getLocationOnScreen(windowViewLocation);
                visibleRect.left -= windowViewLocation[0];
                // height() is read before top is overwritten, so top becomes the frame's original
                // visible height minus the input bar height.
                visibleRect.top = visibleRect.height() - layout.getHeight();

                Point displaySize = new Point();
                Display display = getWindow().getWindowManager().getDefaultDisplay();
                display.getSize(displaySize);

                // The gap between the root view height and the display height, added back in the
                // check below so the comparison holds when the two sizes differ.
                int excess = windowView.getHeight() - displaySize.y;

                // With the keyboard down: root 2000, display 1900 so excess 100, visible height
                // 1900, bar 150, top 1750, and 2000-1750=250 equals 100+150, so it closes. With
                // the keyboard up, visible height 1100 gives top 950 and 1050, so isShow stays
                // true.
                if (windowView.getHeight() - visibleRect.top == excess + layout.getHeight() && isShow) { // keyboard hidden after being shown
                    handleClose();
                } else {
                    isShow = true;
                }
            }
        };

        private TextWatcher textWatcherImpl = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With no listener, edits stay only in the field.
                if (listener != null) {
                    listener.onTextChanged(editable.toString());
                }
            }
        };

        private View.OnClickListener onClickListenerImpl = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClose();
            }
        };

        private OnCancelListener onCancelListenerImpl = new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                handleClose();
            }
        };

        /**
         * Going through SoftKeyboard.close clears the static field too, so a later open builds a
         * fresh dialog; isShow is reset after that.
         */
        private void handleClose() {
            SoftKeyboard.close();
            isShow = false;
        }
    }
}
