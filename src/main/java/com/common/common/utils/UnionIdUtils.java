/*
 * Gives static access to stored identifiers and config-derived keys. The union id and its
 * alternate are read and written in SharedPreferencesUtil's default store under decoded key names.
 * Exceptions there are logged, and reads then return an empty string. The tracking id, company key
 * and app key are computed on first use and cached in static fields. Each is computed again while
 * it is still empty.
 */
package com.common.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.StringDecoder;

import com.common.common.ConfigReader;

/**
 * 功能描述: 读取与保存 unionId 等标识信息
 */
public class UnionIdUtils {
    private static UnionIdUtils instance;
    private static final String unionIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String unionIdAltKey = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static String umengAppKey;
    private static String appsFlyerId;
    private static String companyKey;

    private static final String storageKey1 = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String storageKey2 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String storageKey3 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String storageKey4 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String storageKey5 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String getAppsFlyerId(Context context) {
        if (TextUtils.isEmpty(appsFlyerId)) {
            // An empty result is not kept as the cached value, so the lookup is repeated on every
            // call until a value is stored.
            appsFlyerId = SharedPreferencesUtil.getInstance().getString(context, "APPSFLY_ID","");
        }
        return appsFlyerId;
    }
    public static String getCompanyKey() {
        if (TextUtils.isEmpty(companyKey)) {
            String companyName = ConfigReader.getValue("COMPANY_NAME","");
            // Derived by CryptoUtils.apply from a decoded string and the COMPANY_NAME config
            // value, which defaults to an empty string.
            companyKey = CryptoUtils.apply(StringDecoder.decode(new byte[]{}, new byte[]{}), companyName);
        }
        return companyKey;
    }
    public static String getUmengAppKey(Context context) {
        // context is unused; the value comes from the singleton's cache.
        return UnionIdUtils.getInstance().getCachedUmengAppKey();
    }

    private UnionIdUtils() {
    }

    public static String getUnionId(Context context) {
        try {
            // Goes through the deprecated Context overload, which ignores the context.
            return SharedPreferencesUtil.getInstance().getString(context, unionIdKey, "");
        } catch (Exception e) {
            AppLog.error("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    public static String getUnionIdAlt(Context context) {
        try {
            return SharedPreferencesUtil.getInstance().getString(context, unionIdAltKey, "");
        } catch (Exception e) {
            AppLog.error("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    public static void setUnionIdAlt(Context context, String unionId) {
        try {
            // Writes to the default store; a failure is only logged.
            SharedPreferencesUtil.getInstance().setString(context, unionIdAltKey, unionId);
        } catch (Exception e) {
            AppLog.error("COM-UnionIdUtils", e.getMessage());
        }
    }


    public static void setUnionId(Context context, String unionId) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, unionIdKey, unionId);
        } catch (Exception e) {
            AppLog.error("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static UnionIdUtils getInstance() {
        if (instance == null) {
            instance = new UnionIdUtils();
        }//if end
        return instance;
    }

    public String getCachedUmengAppKey() {
        // Read from the UMENG_APPKEY config entry; an empty value is looked up again on the next
        // call.
        if (TextUtils.isEmpty(umengAppKey)) {
            umengAppKey = ConfigReader.getValue("UMENG_APPKEY","");
        }
        return umengAppKey;
    }
}
