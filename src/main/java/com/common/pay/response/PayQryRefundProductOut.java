package com.common.pay.response;

import com.common.pay.NetResultBean;
import java.util.List;

/**
 * Orders refunded at the store, whose products the game takes back.
 */
public class PayQryRefundProductOut extends NetResultBean {
    private List<RefundOrder> data;

    public List<RefundOrder> getData() {
        return data;
    }

    public static class RefundOrder {
        private String orderNo;
        private String prodId;

        public String getOrderNo() {
            return orderNo;
        }

        public String getProdId() {
            return prodId;
        }
    }
}
