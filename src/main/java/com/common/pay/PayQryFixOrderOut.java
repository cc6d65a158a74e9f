/*
 * Holds the server's list of orders to deliver again, each with its order number, product id and
 * count, read through getters only.
 */
package com.common.pay;

import java.util.List;

/**
 * Orders the server asks the game to deliver again.
 */
public class PayQryFixOrderOut extends NetResultBean {
    private List<FixOrder> result;

    public List<FixOrder> getResult() {
        return result;
    }

    public static class FixOrder {
        private String orderNo;
        private String prodId;
        /**
         * A primitive int, so left unassigned it is 0, never null.
         */
        private int prodNum;

        public String getOrderNo() {
            return orderNo;
        }

        public String getProdId() {
            return prodId;
        }

        public int getProdNum() {
            return prodNum;
        }
    }
}
