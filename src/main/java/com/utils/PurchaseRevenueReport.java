/*
 * Turns each ad or purchase revenue callback into threshold-based analytics events.
 * reportAdsRevenue is the entry point for ad revenue. It runs init lazily, which parses online
 * configs into day windows that each hold ordered revenue bands. It then feeds the value into the
 * main window (ltvBean, lastLabel, uploadedList), the extra ad windows, the ads-plus-pay windows
 * through reportAdsAndPayRevenue, an unaccumulated Firebase ad_impression, and running totals for
 * Firebase and client_ad_revenue that fire at a threshold and then reset. Totals, window start
 * days and reported markers are kept in SharedPreferences, so progress survives restarts; the
 * in-memory fields only cache them.
 */
package com.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.common.common.AppContext;
import com.common.common.CommonConfigUtils;
import com.common.common.ConfigReader;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.EventTracker;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.report.ReportAppPurchaseProvider;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.jh.utils.LogUtil;
import com.utils.PurchaseRevenueReport.AdsRevenueLtvBean.LimitLabelBean;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.analytics.FirebaseHelper;
import app.analytics.StatisticHelper2;
import config.OnlineConfig;

public class PurchaseRevenueReport implements ReportAppPurchaseProvider {

    //上报上限
    private static final String AD_CUMULATIVE_REVENUE_MAX_LIMIT = "ad_cumulative_revenue_max_limit";

    /**
     * Progress of the pay-level events stored under KEY_REPORT_PAY_REVENUE_STATE; it only moves
     * upward, from NONE to LEVEL1 to LEVEL2.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_LEVEL1 = 1;
    private static final int STATE_LEVEL2 = 2;
    /**
     * Cumulative thresholds that reportPayRevenue compares against the total stored under
     * KEY_PAY_REVENUE_AMOUNT.
     */
    private static final float PAY_LEVEL_1 = 6.99f;
    private static final float PAY_LEVEL_2 = 19.99f;
    private static final String PAY_LEVEL_1_EVENT = "pay_level_1";
    private static final String PAY_LEVEL_2_EVENT = "pay_level_2";
    //支付价格，广告和支付amount
    private static final String KEY_PAY_REVENUE_AMOUNT = "pay_revenue_amount";

    private static final String KEY_REPORT_PAY_REVENUE_STATE = "reported_pay_revenue_state";
    /**
     * Event-name prefixes go with the matching SharedPreferences key prefixes below, so ad windows
     * and ads-plus-pay windows never share stored totals.
     */
    private static final String EVENT_ADS_REVENUE_PREFIX = "ads_revenue";
    private static final String EVENT_ADS_PAY_REVENUE_PREFIX = "adspay_revenue";
    private static final String SP_ADS_REVENUE_PREFIX = "AdsRevenue";
    private static final String SP_ADS_PAY_REVENUE_PREFIX = "AdsPayRevenue";
    private static final String TAG = "AdsRevenueReport";
    /**
     * Filled once by init from the ad_2..7 and adspay_1..7 configs; each bean keeps its own window
     * keyed by prefix and day count.
     */
    private List<AdsRevenueLtvBean> adsBeans = new ArrayList<>();
    private List<AdsRevenueLtvBean> adsAndPayBeans = new ArrayList<>();
    /**
     * Main window parsed from ad_top_revenue; while it is null, reportAdsRevenue skips band
     * reporting for it.
     */
    private AdsRevenueLtvBean ltvBean;
    /**
     * Keys of main-window bands already reported, in the form label + limit (for example
     * "mid2.0"); loaded lazily and persisted joined by "=".
     */
    private List<String> uploadedList;
    /**
     * Band most recently returned for the main window; getSatisfiedLimitLabel starts scanning from
     * it, so a band already reached is not returned again.
     */
    private LimitLabelBean lastLabel;
    /**
     * Both are lazy caches of the FirebaseRevenueAccumulated* preferences; null means not read
     * yet.
     */
    private Float accumulatedRevenue;  //firebase累计广告收益
    private Long accumulatedDay;  //首次累计广告收益时间
    private boolean initialized;
    /**
     * getFloat and setFloat use this private preferences file, while the remaining state goes
     * through SharedPreferencesUtil.
     */
    private static final String PURCHASE_REVENUE_SP_FILE_NAME = "PURCHASE_REVENUE_ADS_SP";
    private static final String EVENT_AD_REVENUE = "ad_revenue";
    private static final String SP_ONLINE_VALUE = "sp_online_new_value_";
    private static final String SP_LOCAL_VALUE = "sp_local_total_new_value";
    private static final String SP_LOCAL_AF_VALUE = "sp_local_total_af_new_value";  //af广告本地累计值
    private static final String EVENT_AD_REVENUE_SUM_PREFIX = "ad_revenue_sum";  //线上定制事件  ad_revenue_sum_50_0

    /**
     * Adds one revenue value to the main window and returns the band newly reached, or null. The
     * window lasts ltvBean.getDays() days from its start day: with days 7 and start day 100, day
     * 106 still accumulates, while day 107 starts a new window holding only this value.
     */
    private AdsRevenueLtvBean.LimitLabelBean addAccumulationForUploadLevel(float accumulation) {
        // Day index counted from the epoch after adding 28,800,000 ms (8 hours), so days roll over
        // at 16:00 UTC; 86,400,000 ms is one day.
        long rectDays = (System.currentTimeMillis() + 28800000) / 86400000;
        if (rectDays < 0) {
            return null;
        }
        long ad_report_day = getAccumulationAccumulatedStartDay();
        // Must run before the band lookup: on first use it loads the saved total and sets
        // lastLabel to that total's band, so a band passed in an earlier session is not returned
        // again.
        cacheAccumulationRevenue();

        long diffDay = rectDays - ad_report_day;
        // A stored start day of 0 (never set) or a clock moved backwards gives a difference
        // outside the range, which takes the reset branch.
        if (diffDay < ltvBean.getDays() && diffDay >= 0) {
            // Adds the decimal strings of the two floats and rounds once to float, which keeps
            // float error from building up over many small values.
            BigDecimal bigDecimal1 = new BigDecimal(Float.toString(accumulatedRevenue));
            BigDecimal bigDecimal2 = new BigDecimal(Float.toString(accumulation));
            accumulation = bigDecimal1.add(bigDecimal2).floatValue();
            setAccumulationRevenue(accumulation);
            return getSatisfiedLimitLabel(accumulation);
        } else {
            // A new window forgets the last band and the uploaded keys, so every band can be
            // reported again from the lowest one upward.
            lastLabel = null;
            setAccumulationAccumulatedStartDay(rectDays);
            setAccumulationRevenue(accumulation);
            emptyUploadReportFlag();
            return getSatisfiedLimitLabel(accumulation);
        }
    }

    /**
     * Expands the newly reached band into every band from index 0 up to it that has no uploaded
     * key yet. Reaching "top" with nothing reported, in data [low, mid, top], yields all three, so
     * bands skipped in one jump are still reported.
     */
    private List<LimitLabelBean> addAccumulationForUploadLevels(float unit) {
        List<AdsRevenueLtvBean.LimitLabelBean> list = null;
        LimitLabelBean leve = addAccumulationForUploadLevel(unit);
        if (leve != null) {
            list = new ArrayList<>();
            // indexOf relies on LimitLabelBean.equals, which compares label and limit.
            int index = ltvBean.getData().indexOf(leve);
            for (int i = 0; i <= index; i++) {
                LimitLabelBean cell = ltvBean.getData().get(i);
                String key = cell.label + cell.getLimit();
                if (uploadedList.contains(key)) {
                    continue;
                }
                list.add(cell);
                uploadedList.add(key);
            }
            // Persisted after each expansion, even when every band was skipped, so the preference
            // matches the list.
            storeUploadedListString();
        }
        return list;
    }


    /**
     * Loads the saved main-window total on first use only; later calls keep the in-memory value
     * that setAccumulationRevenue updates.
     */
    private void cacheAccumulationRevenue() {
        if (accumulatedRevenue == null) {
            accumulatedRevenue = SharedPreferencesUtil.getInstance().getFloat(AppContext.getApplication(), "FirebaseRevenueAccumulatedNewKey", 0);
            if (accumulatedRevenue != 0) {
                // The result is discarded; the call is made only for its side effect of setting
                // lastLabel.
                getSatisfiedLimitLabel(accumulatedRevenue);
            }
        }
    }

    /**
     * Restores uploadedList from the "="-joined preference; a null or empty preference gives an
     * empty list. Labels round-trip intact only if they contain no "=".
     */
    private void cacheUploadedListString() {
        if (uploadedList == null) {
            uploadedList = new ArrayList<>();
            String FirebaseRevenueUploadedListKey = SharedPreferencesUtil.getInstance().getString(AppContext.getApplication(), "FirebaseRevenueUploadedListKey", null);
            if (!TextUtils.isEmpty(FirebaseRevenueUploadedListKey)) {
                String[] split = FirebaseRevenueUploadedListKey.split("=");
                if (split.length > 0) {
                    uploadedList = new ArrayList<>(Arrays.asList(split));
                }
            }
        }
    }

    private void emptyUploadReportFlag() {
        // Does nothing until cacheUploadedListString has created the list, which init does.
        if (uploadedList != null) {
            uploadedList.clear();
            storeUploadedListString();
        }
    }

    /**
     * Unlike the revenue cache, this does not store what it reads; accumulatedDay is only set by
     * setAccumulationAccumulatedStartDay.
     */
    private long getAccumulationAccumulatedStartDay() {
        if (accumulatedDay == null) {
            return SharedPreferencesUtil.getInstance().getLong(AppContext.getApplication(), "FirebaseRevenueAccumulatedDayKey", 0);
        } else {
            return accumulatedDay;
        }
    }


    private float getFloat(String key, float defValue) {
        return AppContext.getApplication().getSharedPreferences(PURCHASE_REVENUE_SP_FILE_NAME, Context.MODE_PRIVATE).getFloat(key, defValue);
    }

    /**
     * Finds the band that holds the total, with data assumed ascending by limit. Every band but
     * the last covers [limit, next limit); the last has no upper bound. With [low 1, mid 2, top
     * 5]: a total of 3 returns mid; 3.5 afterwards returns null because mid is still lastLabel; 6
     * returns top. A total below the first limit, or empty data, returns null.
     */
    private LimitLabelBean getSatisfiedLimitLabel(float accumulatedRevenue) {
        int start = 0;
        // Scanning starts at lastLabel, so the bands below it are never checked again within a
        // window.
        if (lastLabel != null) {
            start = ltvBean.getData().indexOf(lastLabel);
        }
        for (int i = start; i < ltvBean.getData().size(); i++) {
            LimitLabelBean curLabel = ltvBean.getData().get(i);
            if (i < ltvBean.getData().size() - 1) {
                LimitLabelBean nextLabel = ltvBean.getData().get(i + 1);
                if (accumulatedRevenue >= curLabel.getLimit() && accumulatedRevenue < nextLabel.getLimit()) {
                    if (lastLabel == curLabel) {
                        return null;
                    }
                    lastLabel = curLabel;
                    return curLabel;
                }
            } else {
                if (accumulatedRevenue >= curLabel.getLimit()) {
                    if (lastLabel == curLabel) {
                        return null;
                    }
                    lastLabel = curLabel;
                    return curLabel;
                }
            }
        }
        return null;
    }

    /**
     * Parses "days,label_limit,label_limit,...", for example "7,top_5,mid_2,low_1". Any empty or
     * malformed piece rejects the whole config and logs the error, returning null. A config with
     * only a day count gives a bean with no bands. A trailing comma is tolerated because
     * String.split drops trailing empty strings.
     */
    private AdsRevenueLtvBean parseAdsRevenueReportConfig(String adConfig) {
        String error = null;
        if (TextUtils.isEmpty(adConfig)) {
            return null;
        }
        String[] adsConfigs = adConfig.split(",");
        boolean result = true;
        String word;
        List<LimitLabelBean> limitLabelBeans = new ArrayList<>();
        int maxDay = 0;
        for (int i = 0; i < adsConfigs.length; i++) {
            if (i == 0) {
                word = adsConfigs[0];
                if (TextUtils.isEmpty(word)) {
                    result = false;
                    error = "Day empty error! ads_ltv == " + adConfig;
                    break;
                } else {
                    try {
                        maxDay = Integer.parseInt(word);
                    } catch (NumberFormatException e) {
                        result = false;
                        error = "Day format error! ads_ltv == " + adConfig;
                        break;
                    }
                }
            } else {
                String curLabel = adsConfigs[i];
                if (TextUtils.isEmpty(curLabel)) {
                    result = false;
                    error = "Limit empty error! ads_ltv == " + adConfig;
                    break;
                }
                // A label that contains "_" splits into more than two parts and is rejected.
                String[] limitLabel = curLabel.split("_");
                if (limitLabel.length != 2) {
                    result = false;
                    error = "Limit format error! ads_ltv == " + adConfig;
                    break;
                }

                String label = limitLabel[0];
                word = limitLabel[1];
                if (TextUtils.isEmpty(label) || TextUtils.isEmpty(word)) {
                    result = false;
                    error = "Limit format error! ads_ltv == " + adConfig;
                    break;
                }
                float limit;

                try {
                    limit = Float.parseFloat(word);
                } catch (NumberFormatException e) {
                    result = false;
                    error = "Limit format error! ads_ltv == " + adConfig;
                    break;
                }
                limitLabelBeans.add(new LimitLabelBean(label, limit));
            }
        }

        if (result) {
            AdsRevenueLtvBean adsRevenueLtvBean = new AdsRevenueLtvBean(maxDay, limitLabelBeans);
            // The bands are stored in reverse of the config order. The band checks need ascending
            // limits, so the config must list limits from highest to lowest; the example above
            // becomes [low 1, mid 2, top 5].
            Collections.reverse(adsRevenueLtvBean.getData());
            return adsRevenueLtvBean;
        } else {
            LogUtil.LogDByDebug(error);
        }
        return null;
    }

    /**
     * Reports every band of the bean whose limit the revenue has reached and that is not yet saved
     * under prefix + "Label" + days + "Days" (for example "AdsRevenueLabel7Days"). The saved JSON
     * list is keyed only by prefix and day count and is never cleared when the window restarts, so
     * each band fires at most once per key.
     */
    private void reportLimitLabel(AdsRevenueLtvBean ltvBean, float revenue,
                                  String prefix, String eventName) {
        String labelKey = prefix + "Label" + ltvBean.getDays() + "Days";
        String limitLabels = SharedPreferencesUtil.getInstance().getString(labelKey, "");
        List<LimitLabelBean> curLabelList = new ArrayList<>();
        List<LimitLabelBean> satisfiedLimitLabels = new ArrayList<>();
        if (!TextUtils.isEmpty(limitLabels)) {
            try {
                Type type = new TypeToken<List<LimitLabelBean>>() {
                }.getType();
                curLabelList = new Gson().fromJson(limitLabels, type);
            } catch (Exception e) {
                LogUtil.LogE("reportLimitLabel error: " + e.getMessage());
            }

            if (curLabelList != null && !curLabelList.isEmpty()) {
                //求差集
                Set<LimitLabelBean> hashSet1 = new HashSet<>(curLabelList);
                Set<LimitLabelBean> hashSet2 = new HashSet<>(ltvBean.getData());
                hashSet2.removeAll(hashSet1);
                satisfiedLimitLabels = new ArrayList<>(hashSet2);
            }
        } else {
            // With nothing saved, every band is a candidate; curLabelList is a separate list, so
            // adding to it leaves ltvBean.getData() unchanged.
            satisfiedLimitLabels = ltvBean.getData();
        }
        LogUtil.LogDByDebug("getLimitLabel currentLabel: "
                + "limitLabelBeans: " + new Gson().toJson(satisfiedLimitLabels) +
                ",revenue: " + revenue);
        for (int i = 0; i < satisfiedLimitLabels.size(); i++) {
            LimitLabelBean curLabel = satisfiedLimitLabels.get(i);
            float limit = curLabel.getLimit();
            if (revenue < limit) {
                continue;
            }
            // A null from Gson leaves no candidates, so this check is only reached with a list.
            if (curLabelList != null) {
                curLabelList.add(curLabel);
                LogUtil.LogDByDebug("getLimitLabel curLabel: " + curLabel);
                String jsonStr = new Gson().toJson(curLabelList);
                SharedPreferencesUtil.getInstance().setString(labelKey, jsonStr);
            }
            // For the "AdsRevenue" prefix, 7 days and label top, this builds
            // "ads_revenue7_7days_top".
            String labelEventName = eventName + ltvBean.getDays() + "_" +
                    ltvBean.getDays() + "days_" + curLabel.getLabel();
            LogUtil.LogDByDebug("reportAdsAndPayReveue eventName == " + labelEventName);

            HashMap<String, Object> map = new HashMap<>();
            map.put("att", true);
            EventTracker.sendEventOnceWithParams(labelEventName, map, 4, 3);
        }
    }


    /**
     * Accumulates revenue in the private file and sends each pay level once. From a stored 5,
     * adding 3 gives 8, which is at least 6.99, so pay_level_1 is sent and the state becomes 1.
     * Adding 15 more gives 23, which sends only pay_level_2. Going from 0 straight to 25 sends
     * both events in order.
     */
    private void reportPayRevenue(float revenue) {
        int curState =
                SharedPreferencesUtil.getInstance().getInt(KEY_REPORT_PAY_REVENUE_STATE, STATE_NONE);
        // After level 2 the amount is no longer updated.
        if (curState >= STATE_LEVEL2) {
            return;
        }
        float currentAmount = getFloat(KEY_PAY_REVENUE_AMOUNT, 0);
        float newAmount = currentAmount + revenue;
        LogUtil.LogDByDebug("currentAmount == " + currentAmount + ",newAmount: " + newAmount);
        // Saved before the threshold checks, so the amount is kept even if no event fires.
        setFloat(KEY_PAY_REVENUE_AMOUNT, newAmount);
        if (newAmount >= PAY_LEVEL_2) {
            if (curState < STATE_LEVEL1) {
                reportToAppsFlyer(PAY_LEVEL_1_EVENT);
            }
            reportToAppsFlyer(PAY_LEVEL_2_EVENT);
            SharedPreferencesUtil.getInstance().
                    setInt(KEY_REPORT_PAY_REVENUE_STATE, STATE_LEVEL2);
            return;
        }
        if (newAmount >= PAY_LEVEL_1 && curState < STATE_LEVEL1) {
            reportToAppsFlyer(PAY_LEVEL_1_EVENT);
            SharedPreferencesUtil.getInstance().
                    setInt(KEY_REPORT_PAY_REVENUE_STATE, STATE_LEVEL1);
        }
    }

    /**
     * Runs the same windowed accumulation as the main window for each bean, stored under prefix +
     * days + "Days" (start day) and prefix + "Accumulation" + days + "Days" (total), and passes
     * the window total to reportLimitLabel. A null list does nothing.
     */
    private void reportRevenue(List<AdsRevenueLtvBean> adsRevenues, float revenue,
                               String prefix, String eventName) {
        if (adsRevenues == null) {
            return;
        }
        for (int i = 0; i < adsRevenues.size(); i++) {
            AdsRevenueLtvBean ltvBean = adsRevenues.get(i);
            LogUtil.LogDByDebug("addAdsPurchaseAccumulationForUploadLevel start " + (new Gson().toJson(ltvBean))
                    + " accumulation " + revenue);

            long rectDays = (System.currentTimeMillis() + 28800000) / 86400000;
            // Returns from the whole method, so the remaining beans are skipped for this value.
            if (rectDays < 0) {
                return;
            }
            String key = prefix + ltvBean.getDays() + "Days";
            long adsPurchaseRevenueDay =
                    SharedPreferencesUtil.getInstance().getLong(key, 0);
            key = prefix + "Accumulation" + ltvBean.getDays() + "Days";
            float adsPurchaseRevenueAcc =
                    SharedPreferencesUtil.getInstance().getFloat(key, 0);
            LogUtil.LogDByDebug("addAdsPurchaseAccumulationForUploadLevel adsPurchaseRevenueDay " + adsPurchaseRevenueDay
                    + ",adsPurchaseRevenueAcc: " + adsPurchaseRevenueAcc);

            long diffDay = rectDays - adsPurchaseRevenueDay;
            LogUtil.LogDByDebug("addAdsPurchaseAccumulationForUploadLevel diffDay " + diffDay
                    + ",rectDays: " + rectDays + " Days " + ltvBean.getDays());
            // The window is [start day, start day + days); outside it the start day becomes today
            // and the total becomes this value alone.
            if (diffDay < ltvBean.getDays() && diffDay >= 0) {
                BigDecimal bigDecimal1 = new BigDecimal(Float.toString(adsPurchaseRevenueAcc));
                BigDecimal bigDecimal2 = new BigDecimal(Float.toString(revenue));
                float accumulationTmp = bigDecimal1.add(bigDecimal2).floatValue();
                LogUtil.LogDByDebug("addAdsPurchaseAccumulationForUploadLevel newAccumulation " + accumulationTmp);
                key = prefix + "Accumulation" + ltvBean.getDays() + "Days";
                SharedPreferencesUtil.getInstance().setFloat(key, accumulationTmp);
                reportLimitLabel(ltvBean, accumulationTmp, prefix, eventName);
            } else {
                key = prefix + ltvBean.getDays() + "Days";
                SharedPreferencesUtil.getInstance().setLong(key, rectDays);
                key = prefix + "Accumulation" + ltvBean.getDays() + "Days";
                SharedPreferencesUtil.getInstance().setFloat(key, revenue);
                reportLimitLabel(ltvBean, revenue, prefix, eventName);
            }
        }
    }

    /**
     * Sends the event again on every call; reportPayRevenue's stored state is what keeps each
     * level from repeating.
     */
    private void reportToAppsFlyer(String event) {
        HashMap<String, Object> map = new HashMap<>(1);
        map.put("att", true);
        EventTracker.sendEventWithParams(event, map, 3);
    }

    private void setAccumulationAccumulatedStartDay(long accumulationStart) {
        // Updates the cache and the preference together, so later reads in this session skip the
        // preference lookup.
        accumulatedDay = accumulationStart;
        SharedPreferencesUtil.getInstance().setLong(AppContext.getApplication(), "FirebaseRevenueAccumulatedDayKey", accumulationStart);
    }

    private void setAccumulationRevenue(float accumulation) {
        accumulatedRevenue = accumulation;
        SharedPreferencesUtil.getInstance().setFloat(AppContext.getApplication(), "FirebaseRevenueAccumulatedNewKey", accumulatedRevenue);
    }


    /**
     * apply() writes to disk asynchronously, while the in-memory value is visible to getFloat at
     * once.
     */
    private void setFloat(String key, float value) {
        AppContext.getApplication().getSharedPreferences(PURCHASE_REVENUE_SP_FILE_NAME,
                Context.MODE_PRIVATE).edit().putFloat(key, value).apply();
    }

    /**
     * An empty list is stored as null, so cacheUploadedListString restores an empty list.
     */
    private void storeUploadedListString() {
        if (uploadedList != null && uploadedList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < uploadedList.size(); i++) {
                builder.append(uploadedList.get(i));
                if (i != uploadedList.size() - 1) {
                    builder.append("=");
                }
            }
            SharedPreferencesUtil.getInstance().setString(AppContext.getApplication(), "FirebaseRevenueUploadedListKey", builder.toString());
        } else {
            SharedPreferencesUtil.getInstance().setString(AppContext.getApplication(), "FirebaseRevenueUploadedListKey", null);
        }

    }

    /**
     * Default Firebase path when no threshold list is configured. The total is the stored
     * SP_LOCAL_VALUE plus the current value: a stored 0.004 plus 0.003 gives 0.007, which is
     * saved; adding 0.005 next gives 0.012, which is logged as ad_revenue and reset to 0.
     */
    private void uploadDefaultAdsRevenue(float localTotalValue, int adPlatform, String adFormat, String adSource, int precisionType) {
        if (localTotalValue < 0.01f) {
            setFloat(SP_LOCAL_VALUE, localTotalValue);
        } else {
            //上报是否超过上限
            float revenueFbMaxLimit = CommonUtils.parseFloat(CommonConfigUtils.getOnlineConfigParams(AD_CUMULATIVE_REVENUE_MAX_LIMIT), 0.0F);
            LogUtil.LogDByDebug("limit report localTotalValue == " + localTotalValue
                    + ",revenueFbMaxLimit " + revenueFbMaxLimit);
            // A max limit of 0 (unset or unparsable) means no cap; a total at or above the cap is
            // dropped but still reset below.
            if (revenueFbMaxLimit == 0 || localTotalValue < revenueFbMaxLimit) {
                String adsEventName = EVENT_AD_REVENUE;
                FirebaseHelper.logAdImpression(adsEventName, localTotalValue, adPlatform, adFormat, adSource, precisionType);
            }
            setFloat(SP_LOCAL_VALUE, 0.0f);
        }
    }

    /**
     * Keeps a separate total for each threshold in the comma list, for example "0.01,0.05", under
     * SP_ONLINE_VALUE plus the raw threshold string. This path ignores the SP_LOCAL_VALUE total
     * that reportAdsRevenue computes.
     */
    private void uploadOnlineParamsAdsRevenue(String thresholdsValue, float ad_value, int adPlatform, String adFormat, String adSource, int precisionType) {
        String[] revenues = thresholdsValue.split(",");
        // Duplicate thresholds are merged, so a value is added only once per threshold; "0.1" and
        // "0.10" stay separate keys.
        Collection<String> revenues_set = new HashSet<>(Arrays.asList(revenues));
        Iterator<String> iterator = revenues_set.iterator();
        while (iterator.hasNext()) {
            float thresholds_value;
            String thresholds;
            String revenue = iterator.next();
            if (!TextUtils.isEmpty(revenue)) {
                thresholds_value = CommonUtils.parseFloat(revenue, 0.0f);
                thresholds = revenue;
            } else {
                thresholds_value = 0.01f;
                thresholds = "0.01";
            }
            // Entries that parse to zero, are negative or cannot be parsed (default 0) are
            // skipped.
            if (thresholds_value <= 0) {
                continue;
            }
            float localTotalValue = getFloat(SP_ONLINE_VALUE + thresholds, 0.0f);
            localTotalValue = localTotalValue + ad_value;
            if (localTotalValue < thresholds_value) {
                setFloat(SP_ONLINE_VALUE + thresholds, localTotalValue);
            } else {
                //上报是否超过上限
                float revenueFbMaxLimit = CommonUtils.parseFloat(CommonConfigUtils.getOnlineConfigParams(AD_CUMULATIVE_REVENUE_MAX_LIMIT), 0.0F);
                LogUtil.LogDByDebug("limit report localTotalValue == " + localTotalValue
                        + ",revenueFbMaxLimit " + revenueFbMaxLimit);
                if (revenueFbMaxLimit == 0 || localTotalValue < revenueFbMaxLimit) {
                    String adsEventName;
                    if (TextUtils.equals(thresholds, "0.01")) {
                        adsEventName = EVENT_AD_REVENUE;
                        LogUtil.LogDByDebug("localValue = " + localTotalValue + ",eventName = " + adsEventName);
                    } else {
                        // "0.05" becomes event "ad_revenue_sum0_05"; only the exact string "0.01"
                        // maps to plain ad_revenue.
                        adsEventName = EVENT_AD_REVENUE_SUM_PREFIX + thresholds.replace(".", "_");
                        LogUtil.LogDByDebug("localValue = " + localTotalValue + ",eventName = " + adsEventName);
                    }
                    FirebaseHelper.logAdImpression(adsEventName, localTotalValue, adPlatform, adFormat, adSource, precisionType);
                }
                // Reset once the threshold is reached, whether or not the cap allowed the event.
                setFloat(SP_ONLINE_VALUE + thresholds, 0.0f);
            }
        }
    }

    /**
     * Runs once, on the first report (ad or purchase revenue). Until then, ltvBean is null, so the
     * main tier reporting is skipped and the bean lists are empty. ad_top_revenue fills ltvBean,
     * ad_2..7top_revenue fill adsBeans, and adspay_1..7top_revenue fill adsAndPayBeans. Invalid or
     * missing configs are skipped.
     */
    @Override
    public synchronized void init() {
        if (initialized) {
            return;
        }
        // Set before parsing, so a missing or broken config is not read again until the process
        // restarts.
        initialized = true;
        //读取Ltv参数
        String ltvValue = CommonUtils.valueOrDefault(CommonConfigUtils.getOnlineConfigParams("ad_top_revenue"), null);
        ltvBean = parseAdsRevenueReportConfig(ltvValue);
        LogUtil.LogDByDebug("reportAdsRevenue init ltvBean == " + new Gson().toJson(ltvBean));
        //读取2-7Ltv参数
        for (int i = 2; i <= 7; i++) {
            String key = "ad_" + i + "top_revenue";
            String adsConfig =
                    CommonUtils.valueOrDefault(CommonConfigUtils.getOnlineConfigParams(key), null);
            LogUtil.LogDByDebug("reportAdsRevenue init key: " + key + ",adsConfig: " + adsConfig);
            AdsRevenueLtvBean revenueLtvBean = parseAdsRevenueReportConfig(adsConfig);
            if (revenueLtvBean == null) {
                continue;
            }
            adsBeans.add(revenueLtvBean);
        }
        LogUtil.LogDByDebug("reportAdsRevenue init adsrevenue == " + new Gson().toJson(adsBeans));

        // uploadedList must be loaded before any value reaches addAccumulationForUploadLevels,
        // which uses it without a null check.
        cacheUploadedListString();
        //读取，adsAndPay-->Ltv参数
        for (int i = 1; i <= 7; i++) {
            String key = "adspay_" + i + "top_revenue";
            String adsConfig =
                    CommonUtils.valueOrDefault(CommonConfigUtils.getOnlineConfigParams(key), null);
            AdsRevenueLtvBean revenueLtvBean = parseAdsRevenueReportConfig(adsConfig);
            if (revenueLtvBean == null) {
                continue;
            }
            adsAndPayBeans.add(revenueLtvBean);
        }
        LogUtil.LogDByDebug("reportAdsRevenue init adsAndPayBeans == " + new Gson().toJson(adsAndPayBeans));
    }

    /**
     * Feeds the pay-level counter (only when reportPayRevenueEnable is true) and the ads-plus-pay
     * windows. reportAdsRevenue also calls this, so ad revenue counts toward both as well.
     */
    @Override
    public void reportAdsAndPayRevenue(float valueMicros) {
        init();
        LogUtil.LogDByDebug("reportAdsAndPayReveue valueMicros == "
                + valueMicros + ",adsAndPayBeans: " + new Gson().toJson(adsAndPayBeans));
        if (ConfigReader.getOnlineConfigBool("reportPayRevenueEnable", false)) {
            reportPayRevenue(valueMicros);
        }
        reportRevenue(adsAndPayBeans, valueMicros, SP_ADS_PAY_REVENUE_PREFIX, EVENT_ADS_PAY_REVENUE_PREFIX);
    }


    /**
     * One reporting window: days is its length in days and data holds its bands in ascending limit
     * order after parsing. Gson serializes it in debug logs.
     */
    @Keep
    static class AdsRevenueLtvBean {
        private int days;
        private List<LimitLabelBean> data;

        public AdsRevenueLtvBean(int maxDay, List<LimitLabelBean> limitLabels) {
            this.days = maxDay;
            this.data = limitLabels;
        }

        /**
         * Value equality over days and bands.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AdsRevenueLtvBean that = (AdsRevenueLtvBean) o;
            return days == that.days && Objects.equals(data, that.data);
        }

        public List<LimitLabelBean> getData() {
            return data;
        }

        public int getDays() {
            return days;
        }

        @Override
        public int hashCode() {
            return Objects.hash(days, data);
        }

        public void setData(List<LimitLabelBean> data) {
            this.data = data;
        }

        public void setDays(int days) {
            this.days = days;
        }

        /**
         * One revenue band: an event label and the minimum total that reaches it.
         */
        static class LimitLabelBean {
            private String label;
            private float limit;

            public LimitLabelBean(String label, float limit) {
                this.label = label;
                this.limit = limit;
            }

            /**
             * Equality over label and limit lets bands be matched by indexOf, in HashSet
             * differences and against the JSON copies restored in reportLimitLabel.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                LimitLabelBean that = (LimitLabelBean) o;
                return Float.compare(that.limit, limit) == 0 && Objects.equals(label, that.label);
            }

            public String getLabel() {
                return label;
            }

            public float getLimit() {
                return limit;
            }

            @Override
            public int hashCode() {
                return Objects.hash(label, limit);
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setLimit(float limit) {
                this.limit = limit;
            }
        }
    }

    /**
     * Processes one ad revenue value in a fixed order: main window bands, extra ad windows,
     * ads-plus-pay handling, a raw Firebase impression, the Firebase running total, and finally
     * the client_ad_revenue running total.
     */
    @Override
    public void reportAdsRevenue(float ad_value, int adPlatform, String adFormat, String adSource, int precisionType) {
        init();
        LogUtil.LogDByDebug("reportAdsRevenue valueMicros == " + ad_value);
        // 发送ltv域名参数上报
        if (ltvBean != null) {
            // Returns null when no new band was reached; otherwise one event per unreported band,
            // for example "ads_revenue_7days_top".
            List<AdsRevenueLtvBean.LimitLabelBean> leve = addAccumulationForUploadLevels(ad_value);
            if (leve != null && leve.size() > 0) {
                for (AdsRevenueLtvBean.LimitLabelBean levelBean : leve) {
                    String eventName = EVENT_ADS_REVENUE_PREFIX + "_" + ltvBean.getDays() + "days_" + levelBean.getLabel();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("att", true);
                    EventTracker.sendEventOnceWithParams(eventName, map, 4, 3);
                }
            }
        }

        reportRevenue(adsBeans, ad_value, SP_ADS_REVENUE_PREFIX, EVENT_ADS_REVENUE_PREFIX);

        reportAdsAndPayRevenue(ad_value);

        reportPurchaseToFirebase(ad_value, adPlatform, adFormat, adSource, precisionType);

        // Used only by the default path; the threshold-list path keeps its own totals.
        float localTotalValue = getFloat(SP_LOCAL_VALUE, 0.0f) + ad_value;
        String thresholdsValue = OnlineConfig.getValue("ad_revenue_threshold_list");
        if (TextUtils.isEmpty(thresholdsValue)) {
            uploadDefaultAdsRevenue(localTotalValue, adPlatform, adFormat, adSource, precisionType);
        } else {
            uploadOnlineParamsAdsRevenue(thresholdsValue, ad_value, adPlatform, adFormat, adSource, precisionType);
        }


        //ad_platform、af_revenue：当有任何来源的广告收益回调时，携带这两个参数
        float af_localTotalValue = getFloat(SP_LOCAL_AF_VALUE, 0.0f) + ad_value;
        // Threshold for client_ad_revenue; an unparsable value gives 0.01, and an explicit 0 is
        // replaced with 0.01 below.
        float af_report_revenue = CommonUtils.parseFloat(CommonConfigUtils.getOnlineConfigParams("ad_cumulative_revenue"), 0.01f);
        //配置为0时使用默认值0.01
        if (af_report_revenue == 0) {
            af_report_revenue = 0.01f;
        }
        // A stored 0.006 plus 0.005 gives 0.011, which reaches the default 0.01, so the event
        // carries 0.011 and the total resets.
        if (af_localTotalValue < af_report_revenue) {
            setFloat(SP_LOCAL_AF_VALUE, af_localTotalValue);
        } else {
            //上报是否超过上限
            float revenueAfMaxLimit = CommonUtils.parseFloat(CommonConfigUtils.getOnlineConfigParams(AD_CUMULATIVE_REVENUE_MAX_LIMIT), 0.0F);
            LogUtil.LogDByDebug(af_report_revenue + " limit report localAfTotalValue == " + af_localTotalValue
                    + ",revenueAfMaxLimit " + revenueAfMaxLimit);
            // The same cap key as the Firebase paths; 0 means no cap.
            if (revenueAfMaxLimit == 0 || af_localTotalValue < revenueAfMaxLimit) {
                String key_ad_revenue = "af_revenue";
                HashMap<String, Object> params = new HashMap<>();
                params.put(key_ad_revenue, af_localTotalValue);
                params.put("ad_platform", String.valueOf(adPlatform));
                params.put("ad_source", adSource);
                params.put("ad_format", adFormat);
                params.put("precision_type", precisionType);
                params.put("af_currency", "USD");
                StatisticHelper2.trackEventWithAttr("client_ad_revenue", params, true, 3);
            }
            setFloat(SP_LOCAL_AF_VALUE, 0.0f);
        }
    }

    /**
     * Sends every value at once as ad_impression, with no accumulation and no threshold.
     */
    public void reportPurchaseToFirebase(float value, int adPlatform, String adFormat, String adSource, int precisionType) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", value);
        bundle.putString("ad_platform", String.valueOf(adPlatform));
        bundle.putString("ad_source", adSource);
        bundle.putString("ad_format", adFormat);
        // Maps precisionType 0 to UNKNOWN, 1 to ESTIMATED, 2 to PUBLISHER_PROVIDED and 3 to
        // PRECISE; any other value becomes "Invalid".
        bundle.putString("precisionType", precisionType != 0 ?
                (
                        precisionType != 1 ?
                                (
                                        precisionType != 2 ?
                                                (
                                                        precisionType != 3 ? "Invalid"
                                                                :
                                                                "PRECISE"
                                                )
                                                :
                                                "PUBLISHER_PROVIDED"
                                )
                                :
                                "ESTIMATED"
                )
                :
                "UNKNOWN");
        bundle.putString("currency", "USD");
        FirebaseHelper.logEventBundle("ad_impression", bundle);
    }


}
