package com.common.pay;

/**
 * Query of the pay status of orders; orderNos is comma-joined.
 */
public class PayQryStatusIn {
    private String applicationId;
    private String appId;
    private String orderNos;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNos(String orderNos) {
        this.orderNos = orderNos;
    }
}
