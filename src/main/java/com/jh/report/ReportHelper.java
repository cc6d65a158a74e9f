package com.jh.report;

import com.jh.sdk.AdConfigManager;
import com.jh.utils.AdUtils;
import com.jh.utils.EncryptSouHelper;

import java.util.HashMap;

/**
 * The values every ad report carries: app, channel, new user, install source and the delivery
 * channel and plan of the attribution config.
 */
public class ReportHelper {

    public static void addAdsCommonParams(HashMap<String, Object> map) {
        map.put("appId", AdConfigManager.getInstance().appId);
        map.put("chnl", AdUtils.getChannel());
        map.put("newUser", AdUtils.isNewUser() ? 1 : 0);
        map.put("sou", EncryptSouHelper.getInstance().getmSou());
        map.put("pl", EncryptSouHelper.getInstance().getmPl());
        map.put("time", System.currentTimeMillis());
        AdUtils.putApiSourceMessage(map);
    }
}
