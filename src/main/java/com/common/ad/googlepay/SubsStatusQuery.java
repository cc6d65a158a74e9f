/*
 * Queries the pay server for the status of subscriptions, given a list of purchase-token and
 * product-id pairs, and hands the typed response to the caller's ApiCallback through ApiRequester.
 * querySubs chooses between two wire formats using PayApiConfig.enabled. The V3 path sends a plain
 * map and expects QuerySubsResponseV3. The legacy path fills a QuerySubsRequest bean and expects
 * QuerySubsResponse. Both paths pick the app id the same way: the Umeng app key when the app type
 * is SDK, otherwise the push token.
 */
package com.common.ad.googlepay;

import android.os.Build;

import com.common.ad.googlepay.bean.QuerySubsResponseV3;
import com.common.common.AppType;
import com.common.common.AppContext;
import com.common.common.CommonConfigUtils;
import com.common.common.net.GameDomainConfig;
import com.common.common.utils.UnionIdUtils;
import com.common.pay.PayApi;
import com.common.pay.PayManagerCom;
import com.common.pay.PayLog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pay.api.PayApiConfig;
import app.network.ApiRequester;
import app.network.ApiCallback;

/**
 * 订阅状态查询处理类
 */
public class SubsStatusQuery {
    /**
     * Builds the V3 body as a loosely typed map, so its key names must match what the v3 endpoint
     * expects exactly.
     */
    public static void querySubsV3(List<QuerySubsRequest.QueryItem> itemList,
                                   ApiCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The same id source is chosen in querySubsLegacy, so changes to this rule must be made in
        // both places.
        if (AppType.SDK.equals(AppContext.getAppTypeName())) {
            params.put("aid", UnionIdUtils.getUmengAppKey(AppContext.getApplication()));
        } else {
            params.put("aid", AppContext.getPushToken());
        }
        params.put("pkg", AppContext.getApplication().getPackageName());
        params.put("payChnl", PayManagerCom.getInstance().getPayChannel(""));
        params.put("group", GameDomainConfig.getInstance().getGroup());
        List<Map<String, Object>> plist = new ArrayList<>();
        // Each item becomes a two-key map. An empty list sends an empty subscribeList, and a null
        // list throws NullPointerException in this loop.
        for (QuerySubsRequest.QueryItem item : itemList) {
            Map<String, Object> map = new HashMap<>();
            map.put("purchaseToken", item.getPurchaseToken());
            // The subscription id is sent under the key prodId, which matches the prodId field of
            // the V3 response entries.
            map.put("prodId", item.getSubscriptionId());
            plist.add(map);
        }
        params.put("subscribeList", plist);
        PayLog.logInfo("PayModule-PayManagerCom", "querySubsStatus params : " + params);
        // The anonymous TypeToken subclass captures the full generic type so the response can be
        // deserialized into QuerySubsResponseV3 before the callback receives it.
        ApiRequester.request(params, PayApi.getServerUrl(),
                "/PayServer/api/v3/order/querySubscriptions",
                new TypeToken<QuerySubsResponseV3>() {
                }.getType(), callback);
    }

    /**
     * Sends the item list unchanged as spList, together with app and device metadata, to the older
     * endpoint.
     */
    public static void querySubsLegacy(List<QuerySubsRequest.QueryItem> itemList,
                                       ApiCallback callback) {
        QuerySubsRequest request = new QuerySubsRequest();
        //请求包名
        request.setPkg(AppContext.getApplication().getPackageName());
        //请求订阅产品参数
        request.setSpList(itemList);
        if (AppType.SDK.equals(AppContext.getAppTypeName())) {
            request.setAppId(UnionIdUtils.getUmengAppKey(AppContext.getApplication()));
        } else {
            request.setAppId(AppContext.getPushToken());
        }
        request.setGameId(PayApi.getAppId());
        request.setAppVer(AppContext.getAppChannel(AppContext.getApplication()));
        request.setChnl(AppContext.getAppIdentifier());
        request.setModel(AppContext.getDeviceModel());
        // The OS version is sent as the API level string, for example "33" on a device running API
        // level 33.
        request.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        request.setDeviceId(AppContext.getDeviceTag(false));
        request.setInstVer(CommonConfigUtils.getInstallVersion(AppContext.getApplication()));
        ApiRequester.request(request, PayApi.getServerUrl(),
                "/PayServer/publish/querySubStatus.do",
                new TypeToken<QuerySubsResponse>() {
                }.getType(), callback);
    }

    /**
     * Single entry point for callers; the flag is read on every call, so toggling it switches the
     * format for the next request.
     */
    public static void querySubs(List<QuerySubsRequest.QueryItem> itemList,
                                 ApiCallback callback) {
        if (PayApiConfig.enabled) {
            querySubsV3(itemList, callback);
        } else {
            querySubsLegacy(itemList, callback);
        }
    }
}
