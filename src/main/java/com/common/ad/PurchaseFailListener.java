package com.common.ad;

/**
 * A purchase flow that ended without a purchase: code 30001 for a failure, 30003 for a cancel.
 */
public interface PurchaseFailListener {
    void onFail(String sku, int code, String desc, String exception);
}
