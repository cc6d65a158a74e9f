package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A transparent view laid over the whole activity while a full-screen ad shows. The ad's own
 * screen covers it; if the ad goes away without telling, the user's next touch lands on this view
 * and closes the ad.
 */
public class FullScreenViewHelper {

    public interface FullScreenCloseListener {
        void onTouchCloseAd();
    }

    private final Context context;
    private View cover;

    public FullScreenViewHelper(Context context) {
        this.context = context;
    }

    public void addFullScreenView(final FullScreenCloseListener listener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || cover != null) {
            return;
        }
        Activity activity = (Activity) context;
        cover = new View(activity);
        cover.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                removeFullScreenView();
                if (listener != null) {
                    listener.onTouchCloseAd();
                }
            }
            return true;
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(cover,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeFullScreenView() {
        if (cover != null && cover.getParent() != null) {
            ((ViewGroup) cover.getParent()).removeView(cover);
        }
        cover = null;
    }
}
