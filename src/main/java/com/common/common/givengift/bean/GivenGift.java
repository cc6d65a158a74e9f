package com.common.common.givengift.bean;

/**
 * One gift given to the device: its id (the gift's order number), product and quantity.
 */
public class GivenGift {
    private String id;
    private String prodId;
    private int prodNum;

    public String getId() {
        return id;
    }

    public String getProdId() {
        return prodId;
    }

    public int getProdNum() {
        return prodNum;
    }
}
