/*
 * Edit text that reports the back key while the soft keyboard is open. onKeyPreIme sees the key
 * before the input method does and hands this view and its current text to an ImeBackListener, if
 * one is set.
 */
package com.galledor.crazy.panda.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * <p/>
 * 监听软键盘的返回按钮
 */
public class EditTextBackEvent extends AppCompatEditText {

    public EditTextBackEvent(Context context) {
        super(context);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release half of the press fires the listener, so one back press reports once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (imeBackListener != null)
                imeBackListener.onImeBack(this, getText().toString());
        }
        // The listener does not consume the key: the event then goes through normal
        // dispatchKeyEvent, and that result is returned.
        return super.dispatchKeyEvent(event);
    }

    private ImeBackListener imeBackListener;

    public void setOnEditTextImeBackListener(ImeBackListener listener) {
        imeBackListener = listener;
    }

    public interface ImeBackListener {
        void onImeBack(EditTextBackEvent ctrl, String text);
    }
}
