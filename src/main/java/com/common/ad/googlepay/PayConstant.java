package com.common.ad.googlepay;

/**
 * The pay module's constants. The products themselves are PayConstant$PayItem.
 */
public class PayConstant {
    /** PayConstant$PayItem.type of an item used up once delivered (consumed at the store). */
    public static final int TYPE_CONSUMABLE = 1;
    /** PayConstant$PayItem.type of an item kept once bought, such as removeads (acknowledged). */
    public static final int TYPE_KEPT = 2;
    /** The pay channel (and platform key) of Google Play. */
    public static final String PAY_CHANNEL_GOOGLE = "google";
    /** Failure code to the game when the pay server rejects a store purchase (30001 failure, 30003 cancel). */
    public static final int CODE_VERIFY_FAILED = 30002;
    /** Failure code to the game when no order could be made (unknown product, billing not ready) or the store sent no valid purchase. */
    public static final int CODE_FAILED = 30001;
}
