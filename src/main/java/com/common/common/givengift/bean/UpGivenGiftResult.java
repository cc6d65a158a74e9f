package com.common.common.givengift.bean;

/**
 * A gift the game has given, reported back by its id.
 */
public class UpGivenGiftResult {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
