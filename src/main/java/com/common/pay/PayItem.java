package com.common.pay;

/**
 * A product's entry in payConfig.json: its store product type ("inapp" or "subs").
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
