/*
 * Frame layout that dims the screen while a login view is up and keeps that view above the soft
 * keyboard. The constructor reads the navigation bar height, adds a touch-blocking mask to the
 * current activity and records the orientation. attachKeyboardListener then hooks a keyboard
 * helper and a global layout listener, and dismiss removes the mask, the offset and both
 * listeners. moveForKeyboard serves both the keyboard callbacks and dismiss, and it relies on
 * decorView and visibleFrame, which attachKeyboardListener sets, so that call must come first.
 */
package com.common.account.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.common.common.AppContext;
import com.common.common.CommonConfigUtils;
import com.common.common.utils.VideoPromotionChecker;
import com.common.game.KeyboardHeightHelper;

public class KeyboardAwareLayout extends FrameLayout {

    private KeyboardHeightHelper keyboardHelper;

    /**
     * Last offset computed while something covered the view; a nonzero value means the view may be
     * shifted and must be animated back.
     */
    private int keyboardOffset;

    /**
     * Captured once in the constructor; the layout listener hides covered views only when this is
     * true.
     */
    private boolean portraitMode;

    private View decorView;

    private Rect visibleFrame;

    private int navBarHeight = 0;

    private FrameLayout maskView;
    /**
     * Shared tag that lets any instance find an existing mask in the decor view, so instances
     * don't stack masks.
     */
    private String maskTag = "LOGIN_NO_TOUCH_TAG";
    /**
     * Cached decor height; 0 means it has not been measured yet.
     */
    private int decorHeight;
    private ObjectAnimator translateAnimator;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    public KeyboardAwareLayout(@NonNull Context context) {
        super(context);
        getNavigationBarHeight();
        addMask();
        portraitMode = isPortrait();
    }

    //键盘弹起,移动view
    private void moveForKeyboard(View view) {
        // The height read in attachKeyboardListener is usually 0 before layout, so it is fetched
        // again on first use.
        if (decorHeight == 0) {
            decorHeight = decorView.getHeight();
        }
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        // A visible bottom above the decor height means something, such as the keyboard, covers
        // the lower part of the window.
        if (decorHeight > visibleFrame.bottom) {
            Rect outRect = new Rect();
            view.getLocalVisibleRect(outRect);
            // This is the bottom edge of a vertically centered view. With decor height 2000, view
            // height 600 and visible bottom 1200, topGap is 1300 and offset is 1200 - 1300 - 15 =
            // -115, which lifts the view 115 px so its bottom sits 15 px above the visible area.
            int topGap = decorHeight / 2 + view.getHeight() / 2;
            int offset = visibleFrame.bottom - topGap - 15;
            keyboardOffset = offset;
            // The animator is bound to the view of the first call; later calls only change its end
            // value.
            if (translateAnimator == null) {
                translateAnimator = ObjectAnimator.ofFloat(view, "translationY", offset);
                translateAnimator.setDuration(200);

            } else {
                translateAnimator.setFloatValues(offset);
            }
            translateAnimator.start();
        } else if (keyboardOffset != 0) {
            //没展示虚拟键盘.
            if (translateAnimator != null) {
                translateAnimator.setFloatValues(0);
                translateAnimator.start();
            }

        }
    }


    /**
     * Consumes every touch on the mask so nothing underneath reacts, and closes the keyboard.
     */
    private boolean onMaskTouch(View view, MotionEvent motionEvent) {
        CommonConfigUtils.hideKeyboard(this);
        return true;
    }

    private void getNavigationBarHeight() {
        int identifier;
        Resources resources = this.getResources();
        identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Falls back to 0 when the system dimension is not found.
        navBarHeight = identifier > 0 ? resources.getDimensionPixelSize(identifier) : 0;
    }


    @SuppressLint("ClickableViewAccessibility")
    private void addMask() {
        // The mask goes on the activity from AppContext, which need not be this view's context.
        Activity activity = (Activity) AppContext.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //防止重复添加 Mask
        View existMask = activity.getWindow().getDecorView().findViewWithTag(maskTag);
        // If another instance's mask is present, maskView stays null, so this instance's dismiss
        // leaves that mask in place.
        if (existMask != null) {
            return;
        }
        maskView = new FrameLayout(activity);
        maskView.setTag(maskTag);
        // Black at alpha 160 of 255 dims what lies under the dialog.
        maskView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        maskView.setOnTouchListener((view, event) -> onMaskTouch(view, event));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(maskView, lp);
    }


    public void dismiss() {
        if (maskView != null) {
            ViewGroup parent = (ViewGroup) maskView.getParent();
            if (parent != null) {
                parent.removeView(maskView);
            }
        }
        // Runs the offset logic again with the current visible frame, which animates a shifted
        // view back to 0 once nothing covers the screen.
        moveForKeyboard(this);
        keyboardHelper.stopListening();
        if (layoutListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    public int dpToPx(float dp) {
        return VideoPromotionChecker.dpToPx(getContext(), dp);
    }

    protected int getScreenOrientation() {
        // Portrait is assumed when there is no context.
        return this.getContext() == null ? Configuration.ORIENTATION_PORTRAIT : this.getContext().getResources().getConfiguration().orientation;
    }

    public void attachKeyboardListener(View target) {
        Context context = this.getContext();
        // Only an Activity context gets keyboard handling; otherwise decorView, visibleFrame and
        // keyboardHelper stay null.
        if (context instanceof Activity) {
            decorView = ((Activity) context).getWindow().getDecorView();

            decorHeight = decorView.getHeight();
            visibleFrame = new Rect();
            keyboardHelper = new KeyboardHeightHelper((Activity) this.getContext());
            keyboardHelper.startListening();
            // Shown and hidden events take the same path, since moveForKeyboard decides from the
            // current visible frame.
            keyboardHelper.setOnKeyboardStatusChangeListener(new KeyboardHeightHelper.OnKeyboardStatusChangeListener() {
                @Override
                public void onKeyboardHidden(int keyboardHeight) {
                    moveForKeyboard(target);
                }

                @Override
                public void onKeyboardShown(int keyboardHeight) {
                    moveForKeyboard(target);
                }
            });
            this.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // In portrait only the last child of the target's parent stays visible: with
                    // children [A, mask, B], A is made invisible and B stays visible.
                    if (portraitMode) {
                        ViewParent parent = target.getParent();
                        if (parent == null) {
                            return;
                        }
                        int childCount = ((ViewGroup) target.getParent()).getChildCount();
                        View finalView = ((ViewGroup) target.getParent()).getChildAt(childCount - 1);
                        if (finalView != target) {
                            target.setVisibility(View.INVISIBLE);
                        } else {
                            target.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * 是否为竖屏
     *
     * @return true == 竖屏
     */
    public boolean isPortrait() {
        return this.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }


}
