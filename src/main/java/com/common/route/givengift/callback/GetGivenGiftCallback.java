package com.common.route.givengift.callback;

import java.util.List;
import java.util.Map;

/**
 * The given gifts, each as orderNo, prodId and quantity.
 */
public interface GetGivenGiftCallback {
    void onIxmeTecCallback(List<Map<String, String>> giftList);
}
