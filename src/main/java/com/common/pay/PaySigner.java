package com.common.pay;

import com.common.common.AppContext;

import java.util.Map;

/**
 * The headers every pay request carries: the device and the app package.
 */
public class PaySigner {
    public static void sign(Map<String, String> headers) {
        headers.put("x-deviceId", AppContext.getDeviceTag(false));
        headers.put("x-pkg", AppContext.getApplication().getPackageName());
    }
}
