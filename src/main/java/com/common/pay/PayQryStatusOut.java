package com.common.pay;

import java.util.List;

/**
 * Pay status of the queried orders.
 */
public class PayQryStatusOut extends NetResultBean {
    private List<PayQryStatus> result;

    public List<PayQryStatus> getResult() {
        return result;
    }
}
