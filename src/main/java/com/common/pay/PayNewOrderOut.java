package com.common.pay;

/**
 * The new order: its number, and the sign the store purchase carries as account id.
 */
public class PayNewOrderOut extends NetResultBean {
    private String orderNo;
    private String orderSign;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderSign() {
        return orderSign;
    }
}
