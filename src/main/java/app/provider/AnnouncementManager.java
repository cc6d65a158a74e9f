/*
 * Decides whether to show an announcement fetched from the server, and shows it as a text or image
 * dialog. initInGameFirstSceneLoadEnd calls fetchAnnouncement right away if online config is
 * loaded; otherwise it waits for a one-shot config listener. fetchAnnouncement checks the
 * enable_announcement flag and requests the announcement. A successful response goes through
 * canShowAnnouncement to showAnnouncementDialog. Show history is a Gson-serialized map from
 * announcement id to cache bean, stored under the announcement_cache preference; isAlreadyShown
 * and isShownToday read it, and saveCache rewrites it whenever a dialog is about to show.
 */
package app.provider;

import config.OnlineConfig;

import config.OnlineConfigListener;

import ui.AnnouncementDialog;

import ui.ImageAnnouncementDialog;

import ui.TextAnnouncementDialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import app.announcement.net.AnnouncementNetUtil;
import app.announcement.net.ResultCallback;

import com.common.common.AppContext;
import com.common.common.CommonConfigUtils;
import com.common.common.announcement.cache.AnnouncementCacheBean;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.utils.AppLog;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.announcement.AnnouncementProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import helper.DialogHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AnnouncementManager implements AnnouncementProvider {

    /**
     * Holds the last dialog created by showAnnouncementDialog and is replaced on each show; only
     * onConfigChanged reads it.
     */
    private AnnouncementDialog currentDialog;

    /**
     * The listener removes itself before fetching, so later config successes do not start more
     * fetches.
     */
    private void retryShowOnConfig(final Context context) {
        OnlineConfig.addConfigSuccessListener(new OnlineConfigListener() {
            @Override
            public void onConfigSuccess() {
                log("onlineConfig callback coming, retry show Announcement");
                OnlineConfig.removeConfigSuccessListener(this);
                fetchAnnouncement(context);
            }
        });
    }

    private void log(String message) {
        AppLog.debug("COM-AnnouncementProvider", "Imp-" + message);
    }

    /**
     * Reads the whole show history from preferences on every call; an empty or missing preference
     * gives a fresh empty map, which callers can query or extend.
     */
    private Map<String, AnnouncementCacheBean> getCacheMap() {
        log("getCacheMap");
        Map<String, AnnouncementCacheBean> result = new HashMap<>();
        String cache = SharedPreferencesUtil.getInstance().getString("announcement_cache", "");
        log("getCache---cache" + cache);
        if (!TextUtils.isEmpty(cache)) {
            Type type = new TypeToken<Map<String, AnnouncementCacheBean>>() {
            }.getType();
            result = new Gson().fromJson(cache, type);
        }
        log("getCacheMap---result:" + result);
        return result;
    }

    private boolean isShownToday(int id) {
        log("todayAlreadyShow---id:" + id);
        Map<String, AnnouncementCacheBean> map = getCacheMap();
        // Keys are the id turned into a string, as saveCache stores them; for example, id 42 is
        // looked up as "42".
        AnnouncementCacheBean bean = map.get("" + id);
        // With no entry the time falls back to 0, which DateUtils.isToday does not treat as today,
        // so an announcement that was never shown counts as not shown today.
        long showTime = bean != null ? bean.getShowTime() : 0L;
        boolean result = DateUtils.isToday(showTime);
        log("todayAlreadyShow---result:" + result);
        return result;
    }

    private void fetchAnnouncement(final Context context) {
        String configValue = CommonConfigUtils.getOnlineConfigParams("enable_announcement");
        // Fetching is enabled only when the value parses to 1; any other result, including the
        // default 0 passed here, skips the request.
        boolean enableAnnouncement = CommonUtils.parseInt(configValue, 0) == 1;
        log("initInGameFirstSceneLoadEnd enableAnnouncement = " + enableAnnouncement);
        if (enableAnnouncement) {
            AnnouncementNetUtil.fetchAnnouncements(context, new ResultCallback<AnnouncementGetInfoResponse>() {
                @Override
                public void onSuccess(AnnouncementGetInfoResponse result) {
                    log("onSuccess---response:" + result.toString());
                    if (canShowAnnouncement(result)) {
                        showAnnouncementDialog(result);
                    }
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    log("onFailed---code:" + errorCode + ",errorMsg:" + errorMsg);
                }
            });
        }
    }

    private String getImagePath(Activity activity, AnnouncementGetInfoResponse response) {
        log("getImagePath");
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        String imgPath;
        // A square or portrait screen (width not greater than height, such as 1080x1920) gets the
        // vertical picture; only a wider screen, such as 1920x1080, gets the horizontal one.
        if (dm.widthPixels <= dm.heightPixels) {
            imgPath = response.getData().getAnnouncementInfoDTO().getAnnouncementImgDTO().getVerticalScreenPicture();
        } else {
            imgPath = response.getData().getAnnouncementInfoDTO().getAnnouncementImgDTO().getHorizontalScreenPicture();
        }
        log("getImagePath---result:" + imgPath);
        return imgPath;
    }

    private boolean isAlreadyShown(int id) {
        log("alreadyShow---id:" + id);
        Map<String, AnnouncementCacheBean> cacheMap = getCacheMap();
        // Any stored entry for the id counts, whatever its show time, which is what makes
        // frequency type 2 a show-once rule.
        boolean result = cacheMap.containsKey("" + id);
        log("alreadyShow---result:" + result);
        return result;
    }

    /**
     * Records the announcement as shown now and overwrites any earlier entry for the same id;
     * rewriting the full map keeps the entries of other ids intact.
     */
    public void saveCache(AnnouncementGetInfoResponse response) {
        log("saveAnnouncementInfo---response:" + response);
        AnnouncementCacheBean bean = new AnnouncementCacheBean();
        int id = response.getData().getAnnouncementInfoDTO().getId();
        bean.setId(id);
        bean.setType(response.getData().getAnnouncementInfoDTO().getAnnouncementFrequencyType());
        bean.setShowTime(System.currentTimeMillis());
        Map<String, AnnouncementCacheBean> map = getCacheMap();
        map.put("" + id, bean);
        String cache = new Gson().toJson(map);
        log("saveCache---cache:" + cache);
        SharedPreferencesUtil.getInstance().setString("announcement_cache", cache);
    }

    public void showAnnouncementDialog(AnnouncementGetInfoResponse response) {
        log("showAnnouncementDialog---response:" + response);
        if (response == null || response.getData() == null || response.getData().getAnnouncementInfoDTO() == null) {
            return;
        }
        // The history is written before the dialog is built, and for image announcements before
        // the image loads, so the show is recorded even if the image request later fails.
        saveCache(response);
        int type = response.getData().getAnnouncementInfoDTO().getAnnouncementType();
        // The dialog attaches to whatever activity AppContext reports as current, and the style is
        // looked up by resource name at runtime.
        final Activity activity = (Activity) AppContext.getInstance().getCurrentActivity();
        final int style = activity.getResources().getIdentifier("policy_dialog_style", "style", activity.getPackageName());
        // Type 1 shows a text dialog at once. Type 2 first loads the picture for the current
        // orientation, keyed by the announcement id, and builds the image dialog only on success.
        // Any other type shows nothing.
        if (type == 1) {
            DialogHelper.prepareShow();
            TextAnnouncementDialog dialog = new TextAnnouncementDialog(activity, style);
            currentDialog = dialog;
            dialog.setData(response);
            dialog.show();
            return;
        }
        if (type == 2) {
            AnnouncementNetUtil.loadImage(activity, getImagePath(activity, response), response.getData().getAnnouncementInfoDTO().getId() + "", new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    log("onSuccess:" + result);
                    DialogHelper.prepareShow();
                    ImageAnnouncementDialog dialog = new ImageAnnouncementDialog(activity, style);
                    currentDialog = dialog;
                    dialog.setData(response);
                    dialog.setImagePath(result);
                    dialog.show();
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    log("onFailed---code:" + errorCode + ",errorMsg:" + errorMsg);
                }
            });
        }
    }

    /**
     * Maps the frequency type to a rule: type 1 shows every time, type 2 only if the id has never
     * been shown, and type 3 only if it was not shown today. A null response or any other type
     * returns false.
     */
    public boolean canShowAnnouncement(AnnouncementGetInfoResponse response) {
        log("canShowAnnouncement---response:" + response);
        if (response == null || response.getData() == null || response.getData().getAnnouncementInfoDTO() == null) {
            log("canShowAnnouncement---result:false");
            return false;
        }
        int type = response.getData().getAnnouncementInfoDTO().getAnnouncementFrequencyType();
        int id = response.getData().getAnnouncementInfoDTO().getId();
        boolean result = false;
        if (type == 1) {
            result = true;
        } else if (type == 2) {
            result = !isAlreadyShown(id);
        } else if (type == 3) {
            result = !isShownToday(id);
        }
        log("canShowAnnouncement---result:" + result);
        return result;
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        // The enable flag comes from online config, so until the config loads the fetch waits for
        // the config listener.
        if (OnlineConfig.isConfigLoaded()) {
            fetchAnnouncement(context);
        } else {
            log("onlineConfig is null，add onlineConfig callback");
            retryShowOnConfig(context);
        }
    }

    @Override
    public void onConfigChanged() {
        // Only a dialog still on screen is laid out again, using its own context.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.refreshLayout(currentDialog.getContext());
        }
    }
}
