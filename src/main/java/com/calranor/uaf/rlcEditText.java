/*
 * An EditText that keeps the screen in sticky immersive full screen and reports back-key closing
 * of the virtual keyboard. The constructor reapplies the hidden system bars whenever the status
 * bar comes back, and gaining window focus does the same. Releasing back before the IME dismisses
 * GameActivity.editTextDialog, clears GameActivity.virtualKeyboardOpened and calls
 * UAFJNILib.closeVKeyboard(). Releasing back during normal dispatch does the same without
 * dismissing the dialog.
 */
package com.calranor.uaf;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class rlcEditText extends EditText {
    /**
     * The layout flags keep the content laid out behind the bars, and IMMERSIVE_STICKY hides bars
     * again after the user swipes them in.
     */
    private static final int uiVisibilityFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public rlcEditText(Context context, AttributeSet attrs) {

        super(context, attrs);
        final EditText editText = this;

        setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the status bar becomes visible again, go back to immersive full screen.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // IMMERSIVE_STICKY exists only from API 19, so older devices keep whatever
                    // visibility they had.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        editText.setSystemUiVisibility(uiVisibilityFlags);
                }
            }
        });

        setKeepScreenOn(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the release of back is handled, and the event still goes on to EditText's own
        // handling.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() ==  KeyEvent.KEYCODE_BACK)
        {
            Log.i("VirtualKeyboard_edit", "Cancel edit text!");
            GameActivity.virtualKeyboardOpened = false;
            UAFJNILib.closeVKeyboard();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getAction() ==  KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
        {
            Log.i("VirtualKeyboard_edit", "Hide keyboard!");
            GameActivity.editTextDialog.dismiss();
            GameActivity.virtualKeyboardOpened = false;
            UAFJNILib.closeVKeyboard();
        }
        // Returns false whether or not back was handled, so the event is never consumed here.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus comes back after dialogs or app switches, and the bars are hidden again at that
        // point.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.e(rlcEditText.class.getSimpleName(), "onWindowFocusChanged before");
            this.setSystemUiVisibility(uiVisibilityFlags);
            Log.e(rlcEditText.class.getSimpleName(), "onWindowFocusChanged after");

        }
    }

}
