/*
 * Holds a V3 order-list answer: the base result plus a list of orders, each with a pay status,
 * product id and order number. Only getters are declared, so nothing in the class sets the fields.
 */
package com.common.pay.bean;

import com.common.pay.NetResultBean;
import java.util.List;

/**
 * V3 order list; payStatus 20 or 21 means paid.
 */
public class PayOrderInfoListOutV3 extends NetResultBean {
    private List<DataDTO> data;

    /**
     * Returns null when the answer had no data list, since the field has no initializer.
     */
    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private long payStatus;
        private String prodId;
        private String orderNo;

        public long getPayStatus() {
            return payStatus;
        }

        public String getProdId() {
            return prodId;
        }

        public String getOrderNo() {
            return orderNo;
        }
    }
}
