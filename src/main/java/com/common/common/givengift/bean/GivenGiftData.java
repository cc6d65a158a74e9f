package com.common.common.givengift.bean;

import java.util.List;

/**
 * The gifts of a given-gift query.
 */
public class GivenGiftData {
    private List<GivenGift> giftList;

    public List<GivenGift> getGiftList() {
        return giftList;
    }
}
