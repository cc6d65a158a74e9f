/* Stand-in for the house-ad SDK (com.self.api) that the app's adapters call: not the SDK's code, only the members this app calls. It fills each load at once with a plain view and contacts no server. */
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
