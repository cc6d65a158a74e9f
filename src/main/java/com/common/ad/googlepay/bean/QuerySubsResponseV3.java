/*
 * Holds the pay server's V3 subscription-query result: the NetResultBean base plus a data object
 * containing payOrderDtoList, with one entry per subscription order. @Keep stops code shrinking
 * from renaming or removing these classes and fields, which reflection-based parsing relies on.
 * Field names must stay equal to the response's JSON keys. The end of the current period arrives
 * as an epoch-millisecond long and is only exposed as a formatted date string.
 */
package com.common.ad.googlepay.bean;

import androidx.annotation.Keep;

import com.common.pay.NetResultBean;
import com.common.common.utils.CommonUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 服务端回调
 */
@Keep
public class QuerySubsResponseV3 extends NetResultBean implements Serializable {
    /**
     * Stays null if the response carries no data object, so getData callers must check.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    @Keep
    public static class DataDTO {
        /**
         * Null when the key is absent; an empty list means no orders were returned.
         */
        private List<PayOrderDtoListDTO> payOrderDtoList;

        public List<PayOrderDtoListDTO> getPayOrderDtoList() {
            return payOrderDtoList;
        }

        public void setPayOrderDtoList(List<PayOrderDtoListDTO> payOrderDtoList) {
            this.payOrderDtoList = payOrderDtoList;
        }

        @Keep
        public static class PayOrderDtoListDTO {
            private String amount;
            private String currency;
            /**
             * deviceId, endTimeOfPeriod, prodId and purchaseToken have no setters here, so only
             * reflective population through the fields can fill them.
             */
            private String deviceId;
            /**
             * Milliseconds since the epoch, as expected by new Date(long). If the key is missing
             * it stays 0, which formats as the 1970 epoch instant.
             */
            private long endTimeOfPeriod;
            private String orderNo;
            private String prodId;
            private String userId;
            private String purchaseToken;
            private int isExpired;

            public String getAmount() {
                return amount;
            }

            public String getCurrency() {
                return currency;
            }

            public String getDeviceId() {
                return deviceId;
            }

            /**
             * The getter's return type differs from the field's: it yields the long converted
             * through CommonUtils.DateFormatter, so the raw millisecond value can't be read from
             * outside.
             */
            public String getEndTimeOfPeriod() {
                return CommonUtils.DateFormatter.format(new Date(endTimeOfPeriod));
            }

            /**
             * Returned as the raw int from the server; this class gives no meaning to particular
             * values.
             */
            public int getIsExpired() {
                return isExpired;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getProdId() {
                return prodId;
            }

            public String getPurchaseToken() {
                return purchaseToken;
            }

            public String getUserId() {
                return userId;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setIsExpired(int isExpired) {
                this.isExpired = isExpired;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            /**
             * Prints endTimeOfPeriod as the raw millisecond number, unlike its getter, so log
             * output and getter output differ in format.
             */
            @Override
            public String
            toString() {
                return "PayOrderDtoListDTO{" +
                        "amount='" + amount + '\'' +
                        ", currency='" + currency + '\'' +
                        ", deviceId='" + deviceId + '\'' +
                        ", endTimeOfPeriod=" + endTimeOfPeriod +
                        ", orderNo='" + orderNo + '\'' +
                        ", prodId='" + prodId + '\'' +
                        ", userId='" + userId + '\'' +
                        ", purchaseToken='" + purchaseToken + '\'' +
                        ", isExpired=" + isExpired +
                        '}';
            }
        }
    }
}
