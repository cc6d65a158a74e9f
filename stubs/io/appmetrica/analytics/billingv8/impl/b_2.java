/* Stand-in for AppMetrica's billing v8 module (io.appmetrica.analytics.billingv8): not the SDK's code, only the members the app's copy of a_2 uses. */
package io.appmetrica.analytics.billingv8.impl;

import com.android.billingclient.api.BillingClient;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** What one update of the purchase records works with; a and c are handed on to each query as they are. */
public final class b_2 {
    public final Object a;
    public final BillingClient b;
    public final Object c;
    public final Queries d;
    public final UpdateListener e;

    public b_2(Object a, BillingClient b, Object c, Queries d, UpdateListener e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    /** The queries still waiting for the store's answer. */
    public static final class Queries {
        public final Set<Object> b = new CopyOnWriteArraySet<>();
    }

    public interface UpdateListener {
        void onUpdateFinished();
    }
}
