/*
 * Sends one "ads_revenue" analytics event per paid ad impression, from the admob, max, tradplus,
 * irs and in-house sources. Every report method first keeps the bean's original adzCode and
 * replaces it with the currently shown code, or with jhAdzCode on the max path. It then logs the
 * revenue to MetaManager and builds the shared property map in getProperties. It stores the
 * original code under special_adzcode, adding a best price when the code changed. When reporting
 * is allowed, revenue also goes to AdRevenueTracker and ConsentManager; otherwise the event
 * carries zero revenue and the real value as an outlier. Admob impressions enter through
 * canReportAdmobPurchase, which makes that decision itself.
 */
package com.jh.utils;

import app.promo.AdRevenueTracker;

import android.text.TextUtils;

import app.analytics.StatisticFilter;
import app.analytics.StatisticHelper2;
import analytics.MetaManager;
import analytics.OpTrackManager;

import com.common.common.utils.DevicesUtils;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.AdsShowManager;
import com.jh.sdk.GameParamManager;

import records.PurchaseRecord;

import java.util.HashMap;

/**
 * 用于上报广告收益数据
 */
public class AdsRevenueReporter {

    private static String KEY_ADZCODE = "adzCode";

    private static String KEY_PLATID = "platId";
    private static String KEY_REVENUT = "revenue";
    private static String KEY_CLASSNAME = "ad_class_name";
    private static String KEY_PRECISION = "precision_type";
    private static String KEY_IS_INVALID_REVENUE = "is_invalid_revenue";
    private static String KEY_OUTLIER = "outlier";
    /**
     * Event name used by all five report methods; each sends it with StatisticHelper2.trackEvent
     * and the same trailing argument 1.
     */
    private static String EVENT_ID = "ads_revenue";

    private static String KEY_SPECIAL_ADZCODE = "special_adzcode";
    private static String KEY_SPECIAL_VALUE = "special_value";

    private static String KEY_SETID = "setId";
    private static String KEY_FLOWGROUPID = "flowGroupId";

    private static String KEY_CREATIVEID = "creative_id";

    /**
     * volatile is required by the double-checked locking in getInstance, so another thread cannot
     * see a reference to a partly constructed instance.
     */
    static volatile AdsRevenueReporter instance;

    private static String KEY_CREATIVEID_THIRD = "creative_id_third";

    private static String KEY_ROTAID = "rotaId";
    private static final String KEY_MEDIA_VALUME = "media_volume";
    private static final String KEY_RINGER_MODE = "ringer_mode";
    private static final String KEY_SECOND_PRICE_MAX = "second_price_max";
    private static final String KEY_SECOND_PRICE_BACKUP = "second_price_backup";

    private static final String KEY_SHOW_TYPE = "show_type";


    private static final String KEY_CREATIVEID_SDK = "creative_id_sdk";

    /**
     * Precision strings mapped to integers in the max and tradplus paths: exact 3,
     * publisher_defined 2, estimated 1, undefined 0.
     */
    private static final String TYPE_ESTIMATED = "estimated";//来源的精度类型
    private static final String TYPE_UNDEFINED = "undefined";//未定义
    private static final String TYPE_DEFINED = "publisher_defined";//发行商定义
    private static final String TYPE_EXACT = "exact";//准确

    /**
     * Mutable carrier for one impression; the report methods overwrite adzCode in place, so after
     * a report the bean holds the shown code, not the code it was built with.
     */
    public static class AdsRevenueBean{
        String adzCode ;
        String className;
        double revenue;
        boolean invalidRevenue = false;
        int precisionType;
        String precisionTypeStr;
        int platId;
        int id = 0;
        int flowGroupId = 0;
        int rotaId = 0;
        double rate;
        String jhAdzCode;
        /**
         * The three creative ids start as empty strings and their setters ignore null or empty
         * input, so the map always gets non-null strings for these keys.
         */
        String creativeId = "";
        String creativeIdThird = "";

        String creativeIdSdk = "";

        /**
         * A null or empty argument is ignored, so an id once set cannot be cleared through this
         * setter.
         */
        public void setCreativeId(String creativeId) {
            if (TextUtils.isEmpty(creativeId)) {
                return;
            }
            this.creativeId = creativeId;
        }

        /**
         * Despite the method name, the value is stored in creativeIdThird and reported under
         * creative_id_third.
         */
        public void setCreativeIdPrimary(String creativeIdThird) {
            if (TextUtils.isEmpty(creativeIdThird)) {
                return;
            }
            this.creativeIdThird = creativeIdThird;
        }

        public void setCreativeIdSdk(String creativeIdSdk) {
            if (TextUtils.isEmpty(creativeIdSdk)) {
                return;
            }
            this.creativeIdSdk = creativeIdSdk;
        }

        /**
         * Default -1 marks "not set"; only reportMaxAppPurchase puts show_type into the event.
         */
        private int showType = -1;

        /**
         * Both second prices default to 0 and are written into every event by getProperties.
         */
        private double second_price_max = 0;
        private double second_price_backup = 0;

        public void setSecond_price_max(double second_price_max) {
            this.second_price_max = second_price_max;
        }

        public void setSecond_price_backup(double second_price_backup) {
            this.second_price_backup = second_price_backup;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        /**
         * setid is stored in the field id and reported under setId; all three values default to 0.
         */
        public void setRotaMessage(int setid,int flowGroupId,int rotaId){
            this.id = setid;
            this.flowGroupId = flowGroupId;
            this.rotaId = rotaId;
        }

        /**
         * Only reportAdvAppPurchaseIfCan reports rate.
         */
        public void setRate(double rate) {
            this.rate = rate;
        }


        public boolean isInvalidRevenue() {
            return invalidRevenue;
        }

        public void setInvalidRevenue(boolean invalidRevenue) {
            this.invalidRevenue = invalidRevenue;
        }

        /**
         * The integer precision is used as-is by the admob and in-house paths; max, tradplus and
         * irs read precisionTypeStr instead.
         */
        public void setPrecisionType(int precisionType) {
            this.precisionType = precisionType;
        }

        public void setJhAdzCode(String jhAdzCode) {
            this.jhAdzCode = jhAdzCode;
        }

        /**
         * jhAdzCode and precisionTypeStr stay null unless set. A Java switch on a null String
         * throws NullPointerException, so precisionTypeStr must be set before the max, tradplus or
         * irs report.
         */
        public AdsRevenueBean(double revenut, int platId, String adzCode, String className) {
            this.revenue = revenut;
            this.platId = platId;
            this.adzCode = adzCode;
            this.className = className;
        }

        public void setPrecisionTypeStr(String precisionTypeStr) {
            this.precisionTypeStr = precisionTypeStr;
        }

        @Override
        public String toString() {
            return "AdsRevenueBean{" +
                    "adzCode='" + adzCode + '\'' +
                    ", className='" + className + '\'' +
                    ", isInvalidRevenue=" + invalidRevenue +
                    ", precisionType=" + precisionType +
                    ", platId=" + platId +
                    ", revenut=" + revenue +
                    '}';
        }
    }

    public static AdsRevenueReporter getInstance() {
        if (instance == null) {
            synchronized (AdsRevenueReporter.class) {
                if (instance == null) {
                    instance = new AdsRevenueReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the properties common to all sources; type is passed in because each caller derives
     * precision differently. Callers invoke it after rewriting adzCode, so the video check and the
     * game params use the shown code. Callers add their own keys afterwards and can override the
     * entries set here.
     */
    private HashMap<String, Object> getProperties(AdsRevenueBean bean, int type) {
        // Capacity 32 covers the fixed keys plus the game params without early resizing.
        HashMap<String, Object> properties = new HashMap<String, Object>(32);
        properties.put(KEY_PLATID,bean.platId);
        properties.put(KEY_ADZCODE,bean.adzCode);
        properties.put(KEY_CLASSNAME,bean.className);
        properties.put(KEY_PRECISION, type);
        properties.put(KEY_IS_INVALID_REVENUE, bean.invalidRevenue);
        properties.put(KEY_SETID,bean.id);
        properties.put(KEY_FLOWGROUPID,bean.flowGroupId);
        properties.put(KEY_ROTAID,bean.rotaId);

        properties.put(KEY_SECOND_PRICE_MAX,bean.second_price_max);
        properties.put(KEY_SECOND_PRICE_BACKUP,bean.second_price_backup);
        //音量
        properties.put(KEY_RINGER_MODE, DevicesUtils.getRingerMode());
        properties.put(KEY_MEDIA_VALUME,DevicesUtils.getMediaVolume());

        // putAll runs after the fixed keys, so a game param with the same key, such as platId,
        // replaces the value set above.
        properties.putAll(GameParamManager.getInstance().getGameValueParam(bean.adzCode));

        //videoName
        String videoName = StatisticFilter.getInstance().getVideoName();
        // video_name is added only when a name is present and the shown code is a video promotion
        // position; otherwise the key is absent rather than empty.
        if (!TextUtils.isEmpty(videoName) &&
                AdUtils.isVideoPromotionPosition(bean.adzCode)) {
            properties.put("video_name", videoName);
        }
        addCreativeId(bean, properties);
        return properties;
    }

    private void addCreativeId(AdsRevenueBean bean, HashMap<String, Object> properties) {
        properties.put(KEY_CREATIVEID, bean.creativeId);
        properties.put(KEY_CREATIVEID_THIRD, bean.creativeIdThird);
        properties.put(KEY_CREATIVEID_SDK, bean.creativeIdSdk);
    }

    /**
     * subClassName is the last segment of the adapter class name, computed by
     * canReportAdmobPurchase.
     */
    private void reportAdmobPurchase(AdsRevenueBean bean, boolean canReport, String subClassName){
        final String originAdZCode = bean.adzCode;
        // The code is rewritten before getProperties so the map and every downstream call use the
        // shown code; the original survives only in the local variable.
        bean.adzCode = AdsShowManager.getInstance().getCurrentShowAdsCode(originAdZCode);
        // The MetaManager event is logged even when canReport is false.
        MetaManager.getInstance().logEvent(bean.revenue);
        double revenue = bean.revenue;
        HashMap<String,Object> properties = getProperties(bean,bean.precisionType);
        // Replaces the full class name written by getProperties with its short form.
        properties.put(KEY_CLASSNAME, subClassName);
        properties.put(KEY_SPECIAL_ADZCODE, originAdZCode);
        // special_value appears only when the shown code differs from the original code.
        if (!TextUtils.equals(bean.adzCode, originAdZCode)) {
            properties.put(KEY_SPECIAL_VALUE,
                    AdConfigManager.getInstance().getAdzCodeBestPrice(bean.adzCode));
        }
        if (canReport){
            properties.put(KEY_REVENUT,revenue);
            AdRevenueTracker.getInstance().reportRevenue((float) revenue,
                    bean.platId, bean.adzCode, bean.className, bean.precisionType);

            //game同步回传
            ConsentManager.getInstance().reportAdsRevenueToGame(bean.adzCode, revenue);

            //OpTrack
            OpTrackManager.getInstance().reportAdmobPurchase(revenue, bean.adzCode);
        }else{
            // Blocked revenue is still tracked, but as 0, with the real amount moved to outlier so
            // totals stay unaffected.
            properties.put(KEY_REVENUT, 0);
            properties.put(KEY_OUTLIER,revenue);
        }

        //打印
        printAdsRevenue(bean, "admob");
        // The analytics event is sent in both branches.
        StatisticHelper2.trackEvent(EVENT_ID,properties, 1);
    }

    /**
     * Decides whether admob revenue may be reported, sends the event accordingly, and returns the
     * decision. For example, className "a.b.AdmobAdapter" gives subClassName "AdmobAdapter"; a
     * name without dots is used whole. className must be non-null for split to run.
     */
    public boolean canReportAdmobPurchase(AdsRevenueBean bean, HashMap<String, PurchaseRecord> dailyAdmobRevenue){
        String[] strings = bean.className.split("\\.");
        String subClassName = strings[strings.length - 1];
        boolean canReportAppsFlyer = false;
        // An empty daily record map always allows reporting; otherwise AdPlatRegistry decides from
        // the revenue, the platform found by the short class name, and the daily records.
        if (!dailyAdmobRevenue.isEmpty()) {
            canReportAppsFlyer = AdPlatRegistry.canReportPurchase(bean.revenue,
                    AdPlatRegistry.getAdzPlatByName(subClassName),
                    dailyAdmobRevenue);
        }else{
            canReportAppsFlyer =  true;
        }
        reportAdmobPurchase(bean, canReportAppsFlyer, subClassName);

        return canReportAppsFlyer;
    }


    /**
     * Same flow as the admob path, but the caller supplies canReport, and a non-empty jhAdzCode
     * takes priority over the currently shown code.
     */
    public void reportMaxAppPurchase(AdsRevenueBean bean, boolean canReport) {

        final String originAdZCode = bean.adzCode;
        if (TextUtils.isEmpty(bean.jhAdzCode)) {
            bean.adzCode = AdsShowManager.getInstance().getCurrentShowAdsCode(originAdZCode);
        } else {
            bean.adzCode = bean.jhAdzCode;
        }
        MetaManager.getInstance().logEvent(bean.revenue);
        double revenue = bean.revenue;
        int type = 0;
        // For example, "publisher_defined" gives type 2. A string matching no case leaves type at
        // 0, like undefined.
        switch (bean.precisionTypeStr) {
            case TYPE_EXACT:
                type = 3;
                break;
            case TYPE_DEFINED:
                type = 2;
                break;
            case TYPE_ESTIMATED:
                type = 1;
                break;
            case TYPE_UNDEFINED:
                type = 0;
                break;
        }

        HashMap<String,Object> properties = getProperties(bean,type);
        // show_type is added only on this path; it is -1 unless setShowType was called.
        properties.put(KEY_SHOW_TYPE, bean.showType);
        properties.put(KEY_SPECIAL_ADZCODE, originAdZCode);
        if (!TextUtils.equals(bean.adzCode, originAdZCode)) {
            properties.put(KEY_SPECIAL_VALUE,
                    AdConfigManager.getInstance().getAdzCodeBestPrice(bean.adzCode));
        }
        if (canReport){
            properties.put(KEY_REVENUT,revenue);

            // The tracker receives the mapped type, not bean.precisionType.
            AdRevenueTracker.getInstance().reportRevenue((float) revenue,
                    bean.platId, bean.adzCode, bean.className, type);

            //game同步回传
            ConsentManager.getInstance().reportAdsRevenueToGame(bean.adzCode, revenue);

            //OpTrack
            OpTrackManager.getInstance().reportMaxPurchase(revenue, bean.adzCode);
        }else{
            properties.put(KEY_REVENUT, 0);
            properties.put(KEY_OUTLIER,revenue);
        }

        printAdsRevenue(bean, "max");
        StatisticHelper2.trackEvent(EVENT_ID,properties, 1);
    }


    /**
     * Tradplus impressions are always reported: there is no outlier branch, and revenue is written
     * unconditionally.
     */
    public void reportTradplusAppPurchase(AdsRevenueBean bean) {

        final String originAdZCode = bean.adzCode;
        bean.adzCode = AdsShowManager.getInstance().getCurrentShowAdsCode(originAdZCode);
        MetaManager.getInstance().logEvent(bean.revenue);
        double revenue = bean.revenue;
        int type = 0;
        switch (bean.precisionTypeStr) {
            case TYPE_EXACT:
                type = 3;
                break;
            case TYPE_DEFINED:
                type = 2;
                break;
            case TYPE_ESTIMATED:
                type = 1;
                break;
            case TYPE_UNDEFINED:
                type = 0;
                break;

        }
        HashMap<String,Object> properties = getProperties(bean,type);
        properties.put(KEY_REVENUT,revenue);
        properties.put(KEY_SPECIAL_ADZCODE, originAdZCode);
        if (!TextUtils.equals(bean.adzCode, originAdZCode)) {
            properties.put(KEY_SPECIAL_VALUE,
                    AdConfigManager.getInstance().getAdzCodeBestPrice(bean.adzCode));
        }

        // Here the event is sent before the tracker and game calls, the reverse of the max path.
        // No OpTrack call is made.
        printAdsRevenue(bean,"tradplus");
        StatisticHelper2.trackEvent(EVENT_ID,properties, 1);

        AdRevenueTracker.getInstance().reportRevenue((float) revenue,
                bean.platId, bean.adzCode, bean.className, type);

        //game同步回传
        ConsentManager.getInstance().reportAdsRevenueToGame(bean.adzCode, revenue);


    }

    //IRS
    public void reportIrsAppPurchase(AdsRevenueBean bean) {

        // IRS impressions are always reported, like tradplus, but with their own precision
        // mapping.
        final String originAdZCode = bean.adzCode;
        bean.adzCode = AdsShowManager.getInstance().getCurrentShowAdsCode(originAdZCode);
        MetaManager.getInstance().logEvent(bean.revenue);
        double revenue = bean.revenue;
        // "BID" maps to 3. "LINE" and any other string keep the default 2, so irs never reports 0
        // or 1.
        int type = 2;
        switch (bean.precisionTypeStr) {
            case "BID":
                type = 3;
                break;
            case "LINE":
                type = 2;
                break;
        }
        HashMap<String,Object> properties = getProperties(bean, type);
        properties.put(KEY_REVENUT,revenue);
        properties.put(KEY_SPECIAL_ADZCODE, originAdZCode);
        if (!TextUtils.equals(bean.adzCode, originAdZCode)) {
            properties.put(KEY_SPECIAL_VALUE,
                    AdConfigManager.getInstance().getAdzCodeBestPrice(bean.adzCode));
        }
        printAdsRevenue(bean, "irs");
        StatisticHelper2.trackEvent(EVENT_ID,properties, 1);

        AdRevenueTracker.getInstance().reportRevenue((float) revenue,
                bean.platId, bean.adzCode, bean.className, type);

        //game同步回传
        ConsentManager.getInstance().reportAdsRevenueToGame(bean.adzCode, revenue);
    }

    //自营APP
    public void reportAdvAppPurchaseIfCan(AdsRevenueBean bean, boolean canReport) {

        // In-house path: precision comes from the integer field, and no switch is involved.
        final String originAdZCode = bean.adzCode;
        bean.adzCode = AdsShowManager.getInstance().getCurrentShowAdsCode(originAdZCode);
        MetaManager.getInstance().logEvent(bean.revenue);
        int type = bean.precisionType;
        HashMap<String,Object> properties = getProperties(bean, type);
        // Only this path adds the exchange rate and a fixed currency code of "USD".
        properties.put("rate",bean.rate);
        properties.put("currency",  "USD");

        properties.put(KEY_SPECIAL_ADZCODE, originAdZCode);
        if (!TextUtils.equals(bean.adzCode, originAdZCode)) {
            properties.put(KEY_SPECIAL_VALUE,
                    AdConfigManager.getInstance().getAdzCodeBestPrice(bean.adzCode));
        }

        if(canReport) {
            properties.put(KEY_REVENUT, bean.revenue);

            // The tracker receives an empty class name on this path, unlike the other sources.
            AdRevenueTracker.getInstance().reportRevenue((float) bean.revenue,
                    bean.platId, bean.adzCode, "", type);

            //game同步回传
            ConsentManager.getInstance().reportAdsRevenueToGame(bean.adzCode, bean.revenue);
        }else{
            properties.put(KEY_REVENUT, 0);
            properties.put(KEY_OUTLIER,bean.revenue);
        }

        printAdsRevenue(bean,"inHouse");
        StatisticHelper2.trackEvent(EVENT_ID,properties, 1);
    }

    private void printAdsRevenue(AdsRevenueBean bean, String tag){
    }

    private void log(String message){
    }

}
