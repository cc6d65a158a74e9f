package com.common.route.ads.meta;

/**
 * Reports ad revenue to Meta (MetaManager).
 */
public interface MetaProvider {

    void meteInit();

    void logEvent(double revenue);
}
