package com.common.pay.bean;

/**
 * V3 list of the device's orders not yet finished.
 */
public class PayQryPendingOrderOutV3 extends PayOrderInfoListOutV3 {
}
