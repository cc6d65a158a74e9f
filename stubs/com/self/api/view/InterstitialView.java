/* Stand-in for the house-ad SDK (com.self.api) that the app's adapters call: not the SDK's code, only the members this app calls. It fills each load at once with a plain view and contacts no server. */
package com.self.api.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.self.api.base.BaseView;
import com.self.api.utils.InterstitialListener;

/**
 * A full-screen house interstitial of one source (apiId), app and unit: a plain view with the ad's
 * title and a close button. A tap on the ad is a click; the close button ends it.
 */
public class InterstitialView extends BaseView {
    private final int apiId;
    private final String appId;
    private final String pid;
    private final InterstitialListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean rotate;
    private int closePosition;
    private int closeSize;
    private boolean loaded;
    private boolean shown;

    public InterstitialView(Context context, int apiId, String appId, String pid, InterstitialListener listener) {
        super(context);
        this.apiId = apiId;
        this.appId = appId;
        this.pid = pid;
        this.listener = listener;
        setBackgroundColor(Color.rgb(55, 71, 79));
        setOnClickListener(v -> {
            if (shown && this.listener != null) {
                this.listener.onClicked(this);
            }
        });
    }

    /** Whether the ad turns a quarter to show in landscape. */
    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    /** Puts the close button in corner position (1 top left, 2 top right, 3 bottom left, 4 bottom right), sizePx wide (0: its own size). */
    public void setClsBtn(int position, int sizePx) {
        closePosition = position;
        closeSize = sizePx;
    }

    @Override
    public void load() {
        loaded = false;
        shown = false;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!(getContext() instanceof Activity) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
                listener.onRecieveFailed(this, "no ad for " + apiId + " " + appId + " " + pid);
                return;
            }
            removeAllViews();
            TextView title = new TextView(getContext());
            title.setText("House ad " + pid);
            title.setTextColor(Color.WHITE);
            title.setTextSize(24);
            title.setRotation(rotate ? 90 : 0);
            addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loaded = true;
            listener.onRecieveSuccess(this, apiId + "_" + pid, false);
        });
    }

    @Override
    public boolean isLoadAds() {
        return loaded && !shown;
    }

    /** Shows the loaded ad in the layout it was added to. */
    public void show() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        TextView close = new TextView(getContext());
        close.setText("Close");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.LTGRAY);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(v -> {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            loaded = false;
            if (listener != null) {
                listener.onClosedAd(this);
            }
        });
        int size = closeSize > 0 ? closeSize : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(close, new FrameLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT, closeGravity()));
        if (listener != null) {
            listener.onDisplayed(this);
        }
    }

    private int closeGravity() {
        switch (closePosition) {
            case 1:
                return Gravity.TOP | Gravity.START;
            case 3:
                return Gravity.BOTTOM | Gravity.START;
            case 4:
                return Gravity.BOTTOM | Gravity.END;
            default:
                return Gravity.TOP | Gravity.END;
        }
    }
}
