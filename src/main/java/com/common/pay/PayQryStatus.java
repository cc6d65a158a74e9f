/*
 * Holds one order's status, read through getters: its number, product and three status strings,
 * all kept as text rather than numbers or enums.
 */
package com.common.pay;

/**
 * Status of one order: platStatus "1" means paid at the store.
 */
public class PayQryStatus {
    private String orderNo;
    private String prodId;
    /**
     * Text, so a paid check must compare against the string "1"; null when unset.
     */
    private String platStatus;
    private String clientStatus;
    private String clientPayStatus;

    public String getOrderNo() {
        return orderNo;
    }

    public String getProdId() {
        return prodId;
    }

    public String getPlatStatus() {
        return platStatus;
    }

    public String getClientStatus() {
        return clientStatus;
    }

    public String getClientPayStatus() {
        return clientPayStatus;
    }
}
