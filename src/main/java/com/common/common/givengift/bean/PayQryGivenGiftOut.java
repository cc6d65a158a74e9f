package com.common.common.givengift.bean;

import model.BaseResponse;

/**
 * Answer of the given-gift query.
 */
public class PayQryGivenGiftOut extends BaseResponse {
    private GivenGiftData data;

    public GivenGiftData getData() {
        return data;
    }
}
