package com.common.pay;

/**
 * A product's entry of PayConfig: its store product type ("inapp" or "subs"). PayConfig lists no
 * product, so each one is "inapp".
 */
public class PayItem {
    private String sku = "";
    private String productType;

    public String getSku() {
        return sku;
    }

    /** "inapp" unless the entry says "subs" (also for a sku the file does not list). */
    public String getProductType() {
        return "subs".equals(productType) ? "subs" : "inapp";
    }
}
