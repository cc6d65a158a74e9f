/*
 * Holds one product's display data in plain fields filled through setters; the sku, title, price
 * and price country code can be read back, while the description and the two api fields have
 * setters only.
 */
package com.common.ad;

/**
 * A product as the game sees it: the price is the number only ("1.99"), with its currency.
 */
public class ProductInfo {
    private String sku;
    private String title;
    private String description;
    /**
     * Stored as text exactly as set; the class neither parses nor checks it.
     */
    private String price;
    private String priceCountryCode;
    private String priceCountryApiCode;
    private String priceCountryApiType;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceCountryCode() {
        return priceCountryCode;
    }

    public void setPriceCountryCode(String priceCountryCode) {
        this.priceCountryCode = priceCountryCode;
    }

    public void setPriceCountryApiCode(String priceCountryApiCode) {
        this.priceCountryApiCode = priceCountryApiCode;
    }

    public void setPriceCountryApiType(String priceCountryApiType) {
        this.priceCountryApiType = priceCountryApiType;
    }
}
