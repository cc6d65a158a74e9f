/*
 * Detects the soft keyboard in an Activity by checking the visible window frame on every global
 * layout, and reports heights to a listener. The constructor sets the window to adjust-resize so
 * that the visible frame shrinks when the keyboard opens. startListening and stopListening attach
 * and detach the layout listener on the content view. The layout callback compares each new bottom
 * with the previous one. notifyKeyboardStatus then decides whether to report the keyboard height
 * alone or together with a small extra shrink counted as navigation bar.
 */
package com.common.game;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.common.common.UserApp;
import com.common.common.utils.VideoPromotionChecker;

public class KeyboardHeightHelper {
    /**
     * -1 means no frame has been measured yet, so the first layout only records the baseline.
     */
    private int lastBottom = -1;
    private Activity activity;
    private int keyboardHeight = 0;
    private int navigationBarHeight = 0;
    private int keyboardNotifyStatus = 0;//0：未通知 1：已通知键盘高度 2：已通知含导航栏的高度
    private OnKeyboardStatusChangeListener listener;

    public KeyboardHeightHelper(Activity activity) {
        super();
        this.activity = activity;
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void notifyKeyboardStatus(int type, int keyboardHeight, int navigationBarHeight) {
        UserApp.LogD("COM-KeyboardHelper", "type:" + type + ",KeyboardHeight:" + keyboardHeight + ",navigationBarHeight:" + navigationBarHeight + ",mKeyBoardHeightNotifyStatus:" + keyboardNotifyStatus);
        if (listener == null) {
            return;
        }
        // Type 0 is a keyboard-sized shrink and reports whenever a listener is set. Type 1 is a
        // small shrink that reports only after a keyboard report made without navigation bar
        // height. Example: after 800 is reported, a 120 shrink reports 920 and moves the status to
        // 2.
        if (type == 0) {
            if (navigationBarHeight == 0) {
                keyboardNotifyStatus = 1;
            } else {
                keyboardNotifyStatus = 2;
            }
            listener.onKeyboardShown(navigationBarHeight + keyboardHeight);
        } else {
            if (keyboardNotifyStatus == 1) {
                keyboardNotifyStatus = 2;
                listener.onKeyboardShown(navigationBarHeight + keyboardHeight);
            }
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int bottom = rect.bottom;

            if (lastBottom == -1 || lastBottom == bottom) {
                lastBottom = bottom;
                return;
            }

            if (bottom < lastBottom) {
                int keyboardHeightResult = lastBottom - bottom;
                if (listener != null) {
                    // A shrink of at most a quarter of the screen height is taken as navigation
                    // bar, and a larger one as the keyboard. Example: on a 2400-pixel screen, 600
                    // or less counts as navigation bar.
                    if (keyboardHeightResult <= VideoPromotionChecker.getScreenHeight(activity) / 4.0f) {
                        navigationBarHeight = keyboardHeightResult;
                        notifyKeyboardStatus(1, keyboardHeight, navigationBarHeight);
                    } else {
                        keyboardHeight = keyboardHeightResult;
                        notifyKeyboardStatus(0, keyboardHeight, navigationBarHeight);
                    }
                }
            } else {
                // Any growth of the frame is treated as the keyboard closing. The listener gets
                // the last keyboard height without the navigation bar, then all three values
                // reset.
                if (listener != null) {
                    listener.onKeyboardHidden(keyboardHeight);
                }
                navigationBarHeight = 0;
                keyboardHeight = 0;
                keyboardNotifyStatus = 0;
            }

            lastBottom = bottom;
        }
    };

    public interface OnKeyboardStatusChangeListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int keyboardHeight);
    }

    public void stopListening() {
        // Removes the same listener instance that startListening added. lastBottom is kept, so a
        // later start compares against the old baseline.
        View container = activity.findViewById(android.R.id.content);
        ViewTreeObserver vto = container.getViewTreeObserver();
        vto.removeOnGlobalLayoutListener(globalLayoutListener);
    }

    public void startListening() {
        View container = activity.findViewById(android.R.id.content);
        ViewTreeObserver vto = container.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void setOnKeyboardStatusChangeListener(OnKeyboardStatusChangeListener listener) {
        this.listener = listener;
    }
}
