package com.common.route.sensitiveword;

import com.common.common.utils.ResultCallback;

/** Checks a text (type 1) or an image (type 2) for sensitive content through the server. */
public interface SensitiveWordProvider {

    void init();

    void checkThirdSensitiveInfo(int type, String checkInfo, String strategyId, ResultCallback<String> callback);
}
