/*
 * Extends NetResultBean with a list of per-product statuses; the class never assigns result, so
 * getResult returns null when nothing filled it.
 */
package com.common.ad.googlepay;

import com.common.pay.NetResultBean;

import java.util.List;

/**
 * Legacy subscription status answer: per product its status (1 active, 0 not) and expiry date.
 */
public class QuerySubsResponse extends NetResultBean {
    private List<SubStatus> result;

    public List<SubStatus> getResult() {
        return result;
    }

    public static class SubStatus {
        private String productId;
        /**
         * As an int, an unset status reads as 0, the same value as not active.
         */
        private int status;
        private String expiresDate;

        public String getProductId() {
            return productId;
        }

        public int getStatus() {
            return status;
        }

        public String getExpiresDate() {
            return expiresDate;
        }
    }
}
