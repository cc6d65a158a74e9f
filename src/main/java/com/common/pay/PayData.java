package com.common.pay;

/**
 * One order in the local store. orderSign is the order's sign from the pay server, sent with the
 * store purchase as its account id.
 */
public class PayData {
    public String orderNum;
    public String sku;
    /** The item type: "1" consumable, "2" kept (acknowledged). */
    public String type;
    public String status;
    public String platOrderNo;
    public String resMsg;
    public int resCode;
    public String receipt;
    public String orderSign;

    public PayData() {
    }

    public PayData(String orderNum, String sku, String type, String orderSign) {
        this.orderNum = orderNum;
        this.sku = sku;
        this.type = type;
        this.orderSign = orderSign;
    }
}
