/*
 * Callback that delivers a looked-up currency as a string.
 */
package com.common.ad;

/**
 * 国家货币查询结果的回调接口
 */
public interface CurrencyCallback {
    void onGetCurrency(String currency);
}
