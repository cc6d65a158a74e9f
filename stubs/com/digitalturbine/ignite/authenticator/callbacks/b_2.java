/* Stand-in for the Digital Turbine Ignite SDK: not the SDK's code, only the members the app's copies of its helpers use. */
package com.digitalturbine.ignite.authenticator.callbacks;

import ignite.bridge.IgniteServiceHolder;

/** The service's callback bridge, made for one holder; the app calls none of it. */
public final class b_2 {
    public final IgniteServiceHolder holder;

    public b_2(IgniteServiceHolder holder) {
        this.holder = holder;
    }
}
