package com.common.route.givengift;

import com.common.route.givengift.callback.GetGivenGiftCallback;

/**
 * Gifts given to this device by the pay server (implemented by IxmeTecProviderImpl).
 */
public interface GivenGiftProvider {
    void getQryIxmeTec(GetGivenGiftCallback callback);

    void upSendIxmeTecResult(String orderNos);
}
