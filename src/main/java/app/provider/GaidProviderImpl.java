/*
 * Caches the advertising id in shared preferences under "IDS_INFO_FETCHED_" plus an id name.
 * initGaid first loads the saved value, then queries Google Play services and stores the new value
 * only when it differs, flushing the statistics cache on change. getGAID exposes the cached value
 * only while PrivacyHelper.isPrivacyRequired() is true, otherwise null.
 */
package app.provider;

import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.utils.AppLog;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.gaid.GaidProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import app.analytics.StatisticHelper;
import app.privacy.PrivacyHelper;

public class GaidProviderImpl implements GaidProvider {
    private String logTag = "GaidProviderImp";

    /**
     * Returns null for an empty id or when nothing is saved.
     */
    public static String getSavedGaid(String id){
        String deviceInfo = "IDS_INFO_FETCHED_";
        if(!TextUtils.isEmpty(id)){
            String key = deviceInfo + id;
            return SharedPreferencesUtil.getInstance().getString(AppContext.getApplication(),key,null);
        }
        return null;
    }

    public void saveGaid(String id,String value){
        String deviceInfo = "IDS_INFO_FETCHED_";
        if(value != null && !TextUtils.isEmpty(id)){
            String key = deviceInfo + id;
            String tempData = SharedPreferencesUtil.getInstance().getString(AppContext.getApplication(),key,null);
            // Unchanged values skip the write, the field update and the cache flush; when called
            // from initGaid the field already holds the saved value.
            if(TextUtils.isEmpty(tempData) || !tempData.equals(value)){
                AppLog.debug("满足"+id+"存储条件");
                this.gaidValue = value;
                SharedPreferencesUtil.getInstance().setString(AppContext.getApplication(),key,value);
                StatisticHelper.flushCache();
            }
        }
    }

    private String gaidValue = null;

    @Override
    public String getGAID() {
        if (PrivacyHelper.isPrivacyRequired()) {
            return this.gaidValue;
        }
        return null;
    }

    @Override
    public void initGaid() {
        this.gaidValue = getSavedGaid("gaid");
        //获取谷歌id：GAID
        try {
            // Blocking call that the Play services library does not allow on the main thread; on
            // the caught failures the previously saved value stays in gaidValue.
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getApplication());
            saveGaid("gaid",idInfo.getId());
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            AppContext.logInfo(logTag,"获取GAID异常");
        }
    }

}
