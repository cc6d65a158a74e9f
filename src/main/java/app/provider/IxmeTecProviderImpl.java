/*
 * Queries the pay server for gifts granted to this device and reports which granted orders were
 * delivered. getQryIxmeTec runs only when online config given_gift equals 1 and no earlier query
 * has succeeded, converting the response into maps of orderNo, prodId and quantity; every other
 * path answers the callback with an empty list. upSendIxmeTecResult sends the delivered order
 * numbers back. Both requests carry the same aid and deviceId parameters and use the host chosen
 * by getBaseUrl.
 */
package app.provider;

import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.AppType;
import com.common.common.CommonConfigUtils;
import com.common.common.ConfigReader;
import com.common.common.givengift.bean.GivenGift;
import com.common.common.givengift.bean.GivenGiftData;
import com.common.common.givengift.bean.PayQryGivenGiftOut;
import com.common.common.givengift.bean.UpGivenGiftResult;
import app.network.ApiCallback;
import com.common.common.utils.AppLog;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.UnionIdUtils;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.givengift.callback.GetGivenGiftCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixmetec.GiftStatistics;
import net.NetHelper;
import model.BaseResponse;

public class IxmeTecProviderImpl implements GivenGiftProvider {
    /**
     * Becomes true only after a successful response with a non-null callback; from then on
     * getQryIxmeTec answers with an empty list without a request, while failures leave it false so
     * a later call retries.
     */
    private boolean queryDone = false;
    private String logTag = "IxmeTecProviderImp";
    private static String queryPath = "/PayServer/ixmeTec/qryIxmeTec";//查询赠送礼包
    private static String upSendPath = "/PayServer/ixmeTec/upSendIxmeTecResult";//上传赠送礼包结果
    private static String ixmeTecKey = "given_gift";

    /**
     * The online value enable_remove_new_order takes precedence, falling back to local config
     * enableRemoveNewOrder with default 0; only 1 selects the alternate host, any other value the
     * default host.
     */
    private String getBaseUrl(){
        int enableRemoveNewOrder = CommonUtils.toIntOrDefault(CommonConfigUtils.getOnlineConfigParams("enable_remove_new_order"), ConfigReader.getInt("enableRemoveNewOrder", 0));
        String kwl= enableRemoveNewOrder == 1 ? "https://pay-alt.example:8640":"https://pay.example:8609";
        return kwl;
    }

    @Override
    public void getQryIxmeTec(GetGivenGiftCallback callback) {
        int giftRemoteConfig = CommonUtils.toIntOrDefault(CommonConfigUtils.getOnlineConfigParams(ixmeTecKey),0);
        boolean haveIxmeTec = giftRemoteConfig == 1;
        AppLog.info(logTag,"getQryIxmeTec: haveIxmeTec = " + haveIxmeTec + ", queryIxmeTec = " + queryDone);
        if(queryDone || !haveIxmeTec){
            if(callback != null) callback.onIxmeTecCallback(new ArrayList<>());
            return;
        }
        Map<String, Object> requestParams = new HashMap<>();
        // SDK-type apps identify themselves with the app key from UnionIdUtils, others with the
        // push token.
        if (AppType.SDK.equals(AppContext.getAppTypeName())) {
            requestParams.put("aid", UnionIdUtils.getUmengAppKey(AppContext.getApplication()));
        } else {
            requestParams.put("aid", AppContext.getPushToken());
        }
        requestParams.put("deviceId", AppContext.getDeviceTag(false));
        String path = getBaseUrl() + queryPath;
        Type type = new TypeToken<PayQryGivenGiftOut>(){}.getType();
        NetHelper.sendRequest(requestParams, path, 1, type, new ApiCallback<PayQryGivenGiftOut>() {
            @Override
            public void onSuccess(PayQryGivenGiftOut out) {
                AppLog.info(logTag, "getQryIxmeTec---onSuccess---code:" + out.getCode() + ",msg:" + out.getMsg());
                List<Map<String, String>> giftList = new ArrayList<>();
                GivenGiftData data = out.getData();
                // A null data or gift list yields an empty list; quantity is converted to a
                // string, so a product count of 3 becomes "3".
                if(data != null && data.getGiftList() != null){
                    for (GivenGift gift : data.getGiftList()) {
                        Map<String,String> temp = new HashMap<>();
                        temp.put("orderNo", gift.getId());
                        temp.put("prodId", gift.getProdId());
                        temp.put("quantity", ""+ gift.getProdNum());
                        giftList.add(temp);
                    }
                }
                //查询赠送礼包统计
                GiftStatistics.queryIxmeTecStatistic(giftList);
                // Statistics are reported before this check; with a null callback the result is
                // dropped and queryDone stays false.
                if (callback != null) {
                    queryDone = true;
                    AppLog.info(logTag, "getQryIxmeTec result = " + giftList);
                    callback.onIxmeTecCallback(giftList);
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                AppLog.info(logTag, "getQryIxmeTec---onFailed---code:" + code + ",errorMsg:" + errorMsg);
                // Failure is not distinguished from having no gifts: the caller just sees an empty
                // list.
                if (callback != null) callback.onIxmeTecCallback(new ArrayList<>());
            }
        });

    }

    @Override
    public void upSendIxmeTecResult(String val) {
        AppLog.info(logTag, "upSendIxmeTecResult: orderNO:" + val);
        // Empty input is rejected before any statistic or request, so nothing is reported.
        if(TextUtils.isEmpty(val)){
            AppLog.warn(logTag, "upSendIxmeTecResult: empty orderNo !");
            return;
        }
        //上报赠送礼包发送结果
        GiftStatistics.reportIxmeTecResult(val);
        //发送到服务器
        Map<String, Object> requestParams = new HashMap<>();
        if (AppType.SDK.equals(AppContext.getAppTypeName())) {
            requestParams.put("aid", UnionIdUtils.getUmengAppKey(AppContext.getApplication()));
        } else {
            requestParams.put("aid", AppContext.getPushToken());
        }
        requestParams.put("deviceId", AppContext.getDeviceTag(false));
        List<UpGivenGiftResult> results = new ArrayList<>();
        // val is a comma-separated order list: "A1,B2" yields two results with ids A1 and B2.
        for(String item : val.split(",")){
            UpGivenGiftResult upIxmeTecResult = new UpGivenGiftResult();
            upIxmeTecResult.setId(item);
            results.add(upIxmeTecResult);
        }
        requestParams.put("upSendGiftResList", results);
        String path = getBaseUrl() + upSendPath;
        Type type = new TypeToken<BaseResponse>(){}.getType();
        // The response is only logged; neither success nor failure is retried or passed back to a
        // caller.
        NetHelper.sendRequest(requestParams, path, 1, type, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                AppLog.info(logTag, "upSendIxmeTecResult---onSuccess---code:" + baseResponse.getCode() + ",msg:" + baseResponse.getMsg());
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                AppLog.info(logTag, "upSendIxmeTecResult---onFailed---code:" + code + ",errorMsg:" + errorMsg);
            }
        });
    }
}
