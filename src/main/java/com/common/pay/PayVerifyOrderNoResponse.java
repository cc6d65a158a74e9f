package com.common.pay;

/**
 * Answer of the server check of a store purchase (success is the code).
 */
public class PayVerifyOrderNoResponse extends NetResultBean {
}
