/*
 * Lays a native ad's views out on demand and places them in a game root view. Builder gathers the
 * network's layout and ad views. render empties that layout and stacks the image above the title,
 * description and action in a white column inside it. It then wraps the layout in a FrameLayout
 * with a close button and adds that frame to rootView at the game's area. The frame is the only
 * state kept between calls. render and the close button both go through destory, which removes the
 * frame and cancels a pending close button, so one container shows at most one ad at a time.
 */
package com.jh.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a self-rendered (native) ad: the network's views (image or media, title, description,
 * call to action) in the network's layout, with a close button, in the area of the game screen the
 * game asked for.
 */
public class NativeAdContainer {
    /** The close button shows this long after the ad when it is added with a delay. */
    private static final long CLOSE_DELAY_MS = 3000;

    /** Where the game wants the ad: its area in pixels of the root view. */
    public static class AdShowParams {
        public final int left;
        public final int top;
        public final int width;
        public final int height;

        public AdShowParams(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "AdShowParams{" + left + "," + top + " " + width + "x" + height + "}";
        }
    }

    /**
     * Each render call ends in exactly one of onRenderSuccess or onRenderFailure, called
     * synchronously. close comes later, from the close button, after the ad has already been
     * removed.
     */
    public interface RenderListener {
        void onRenderSuccess(Builder builder);

        void onRenderFailure();

        /** The user closed the ad. */
        void close();
    }

    public static class Builder {
        /**
         * render requires nativeAdLayout, imageView and titleView; descView and actionView may
         * stay null.
         */
        private ViewGroup nativeAdLayout;
        private View titleView;
        private View imageView;
        private View descView;
        private View actionView;
        /**
         * False by default, which means the close button is added together with the ad.
         */
        private boolean delayAddCloseButton;
        /** Corner of the close button, as on a keypad: 7 top left, 9 top right, 1 and 3 at the bottom. */
        private int closeButtonLocation = 9;

        public Builder setNativeAdLayout(ViewGroup layout) {
            nativeAdLayout = layout;
            return this;
        }

        public Builder setTitleView(View view) {
            titleView = view;
            return this;
        }

        public Builder setImageView(View view) {
            imageView = view;
            return this;
        }

        public Builder setDescView(View view) {
            descView = view;
            return this;
        }

        public Builder setActionView(View view) {
            actionView = view;
            return this;
        }

        public Builder setDelayAddCloseButton(boolean delay) {
            delayAddCloseButton = delay;
            return this;
        }

        public Builder setCloseButtonLocation(int location) {
            closeButtonLocation = location;
            return this;
        }

        public ViewGroup getNativeAdLayout() {
            return nativeAdLayout;
        }

        /** The views a click on which opens the ad. */
        public List<View> getClickView() {
            // Order is image, title, description, action, with null views skipped.
            List<View> views = new ArrayList<>();
            for (View view : new View[]{imageView, titleView, descView, actionView}) {
                if (view != null) {
                    views.add(view);
                }
            }
            return views;
        }

        public NativeAdContainer build() {
            // Nothing is checked here; render rejects a builder that lacks its required views.
            return new NativeAdContainer(this);
        }
    }

    public final Builder builder;
    /**
     * The outer view added to rootView. It is non-null only while an ad is shown.
     */
    private FrameLayout frame;
    /**
     * Main-thread handler for the delayed close button. destory clears all its callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private NativeAdContainer(Builder builder) {
        this.builder = builder;
    }

    /** Shows the ad in rootView at the area of params (the whole root when params is null). */
    public void render(Activity activity, AdShowParams params, final RenderListener listener, ViewGroup rootView) {
        if (activity == null || activity.isFinishing() || rootView == null || builder.nativeAdLayout == null
                || builder.imageView == null || builder.titleView == null) {
            // This check runs before destory, so on failure an ad this container already shows
            // stays on screen.
            listener.onRenderFailure();
            return;
        }
        // Removes any earlier frame and pending close button first, so a second render replaces
        // the ad instead of stacking another.
        destory();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        column.setPadding(8, 8, 8, 8);
        // Each view is detached first because an Android view that already has a parent cannot be
        // added to another one.
        detach(builder.imageView);
        // Height 0 with weight 1 gives the image all the height the text rows leave over.
        column.addView(builder.imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        for (View text : new View[]{builder.titleView, builder.descView, builder.actionView}) {
            if (text != null) {
                detach(text);
                // Black text on the white column background.
                if (text instanceof TextView) {
                    ((TextView) text).setTextColor(Color.BLACK);
                }
                column.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        detach(builder.nativeAdLayout);
        // The network's layout is emptied and then wraps the column, so all the ad views end up
        // inside it.
        builder.nativeAdLayout.removeAllViews();
        builder.nativeAdLayout.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        frame = new FrameLayout(activity);
        frame.addView(builder.nativeAdLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final View close = closeButton(activity, listener);
        if (builder.delayAddCloseButton) {
            // A destory within the 3 seconds cancels this post. The frame check also skips the add
            // if the frame is already gone.
            handler.postDelayed(() -> {
                if (frame != null) {
                    frame.addView(close, closeParams());
                }
            }, CLOSE_DELAY_MS);
        } else {
            frame.addView(close, closeParams());
        }
        ViewGroup.MarginLayoutParams lp;
        // A null params makes the ad fill the whole root view.
        if (params == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // e.g. params (20, 100, 300, 250) gives a 300x250 frame whose top-left corner sits 20
            // px from the left and 100 px from the top.
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(params.width, params.height);
            flp.gravity = Gravity.TOP | Gravity.START;
            lp = flp;
            lp.leftMargin = params.left;
            lp.topMargin = params.top;
        }
        if (rootView instanceof android.widget.RelativeLayout) {
            // RelativeLayout needs its own LayoutParams, so size and margins are copied and the
            // gravity is dropped; RelativeLayout places a child at top-left by default.
            android.widget.RelativeLayout.LayoutParams rlp = new android.widget.RelativeLayout.LayoutParams(lp.width, lp.height);
            rlp.leftMargin = lp.leftMargin;
            rlp.topMargin = lp.topMargin;
            rootView.addView(frame, rlp);
        } else {
            rootView.addView(frame, lp);
        }
        // Success is reported once the frame is in rootView. The builder is passed so the caller
        // can use getClickView and the layout.
        listener.onRenderSuccess(builder);
    }

    private View closeButton(Activity activity, final RenderListener listener) {
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setPadding(16, 8, 16, 8);
        // Uses AdUtils' drawable when it returns one, and plain dark grey otherwise.
        Drawable background = AdUtils.getAdsCloseButton();
        if (background != null) {
            close.setBackground(background);
        } else {
            close.setBackgroundColor(Color.DKGRAY);
        }
        close.setOnClickListener(v -> {
            // The ad comes off the screen before the listener hears of the close.
            destory();
            listener.close();
        });
        return close;
    }

    private FrameLayout.LayoutParams closeParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int location = builder.closeButtonLocation;
        // Worked cases: 9 gives top and end (9 % 3 == 0), 1 gives bottom and start, 5 gives centre
        // both ways, 4 gives centre vertical and start, and 0 falls to bottom and end.
        int vertical = location >= 7 ? Gravity.TOP : location <= 3 ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
        int horizontal = location % 3 == 1 ? Gravity.START : location % 3 == 0 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        lp.gravity = vertical | horizontal;
        return lp;
    }

    private static void detach(View view) {
        // Does nothing when the view has no parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Takes the ad off the screen. */
    public void destory() {
        // Calling this when nothing is shown only clears the handler.
        handler.removeCallbacksAndMessages(null);
        if (frame != null) {
            detach(frame);
            // Emptying the frame frees the network's layout and the close button from it before
            // the frame is dropped.
            frame.removeAllViews();
            frame = null;
        }
    }
}
