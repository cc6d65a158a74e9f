package com.self.api.base;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A house ad of the app's own ad SDK: loaded first, then laid out and shown by its app.
 */
public abstract class BaseView extends FrameLayout {

    public BaseView(Context context) {
        super(context);
    }

    public abstract void load();

    /** True while a loaded ad waits to be shown. */
    public abstract boolean isLoadAds();
}
