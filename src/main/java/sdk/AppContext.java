/*
 * Turns SDK events into numbered callbacks for the game. `getInstance` lazily builds one shared
 * subclass object: `GameSdkCallback` when `UserApp` reports the C game app type, `StubSdkCallback`
 * otherwise. Each notify method logs a line prefixed with the current app type, then passes the
 * event on. Most pack their arguments into a `HashMap` under fixed string keys and call
 * `dispatchCallback` with the callback number as a decimal string; order lists go through
 * `dispatchOrderList` instead. The static `appType` field is shared by the factory, the log helper
 * and `notifyLogin`, and every `getInstance` call refreshes it.
 */
package sdk;

import com.common.common.AppType;
import com.common.common.UserApp;
import com.common.common.utils.AppLog;

import app.sdk.GameSdkCallback;
import app.sdk.StubSdkCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏回调辅助类：把各类回调按编号封装成数据，交给具体实现分发
 */
public abstract class AppContext {
    /**
     * Starts as "Undefined" and is overwritten with `UserApp.getAppType()` on every `getInstance`
     * call, so log prefixes and the -1 rewrite in `notifyLogin` follow the latest value read.
     */
    private static String appType;
    /**
     * Fixed tag passed to every `AppLog.d` call in `logCallback`, so all callback logs can be
     * filtered together.
     */
    private static String logTag;
    /**
     * Declared volatile so the double-checked locking in `getInstance` publishes a fully
     * constructed object; without it, the Java memory model lets another thread see a non-null
     * reference before the constructor has finished.
     */
    protected static volatile AppContext instance = null;
    static {
        appType = "Undefined";
        logTag = "COM-GameCallbackHelper";
    }

    /**
     * Protected so only subclasses can construct; callers get the shared object through
     * `getInstance`.
     */
    protected AppContext() {
    }

    /**
     * Returns the one shared callback object, creating it on first use; the subclass is fixed by
     * the app type seen at that first creation.
     */
    public static AppContext getInstance() {
        // Runs on every call, even after the instance exists. A later app type changes the log
        // prefix and `notifyLogin` behaviour but never swaps the subclass already built.
        appType = UserApp.getAppType();
        // First unlocked check lets every call after creation skip the monitor entirely.
        if (instance == null) {
            synchronized (AppContext.class) {
                // Second check under the class lock stops two threads that both passed the first
                // check from each building an instance.
                if (instance == null) {
                    // Calling `equals` on the constant means a null app type simply compares false
                    // and falls to the stub branch instead of throwing.
                    if (AppType.C_GAME_APP.equals(appType)) {
                        // C/C++游戏走这个路由
                        instance = new GameSdkCallback();
                    } else {
                        // Any app type other than the C game type, including "Undefined" or null,
                        // gets this implementation.
                        instance = new StubSdkCallback();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * The abstract operations below are supplied by whichever subclass `getInstance` chose; this
     * class never calls them itself, apart from the two dispatch methods.
     */
    public abstract int processResult(int code, String data);

    public abstract void handleOpenUrl(String action);

    public abstract int getSdkVersion();

    public abstract int getLoginState();

    public abstract void handleMessage(String type, String result);

    public abstract int getValueForCode(int type);

    public abstract boolean isLoggedIn();

    public abstract void handleTimeout(int videoFlag);

    public abstract void payFailedCallback(String orderId, int status, String message);

    /**
     * Sink for every map-based notifier here. The first argument is the callback number as decimal
     * text, the same number printed in the log line. The map may be null (ids 87, 88, 5–8, 93,
     * 102) or empty (3, 65), so implementations must accept both.
     */
    protected abstract void dispatchCallback(String callbackName,
                                             HashMap<String, Object> callbackData);
    /**
     * Receives the list-based purchase callbacks (26, 27, 28, 30, 31) with the caller's list
     * passed straight through, without wrapping it in a map.
     */
    protected abstract void dispatchOrderList(String type, List<Map<String, String>> lList);
    public abstract void release();

    /**
     * Prefixes the message with the current `appType` and a space. Before any `getInstance` call,
     * message "x" logs as "Undefined x" under `logTag`.
     */
    protected void logCallback(String msg) {
        AppLog.d(logTag, appType + " " + msg);
    }

    /**
     * Certification callbacks 20, 21 and 22 share one shape: a single int boxed under "result",
     * differing only in the callback number.
     */
    public void notifyCertificationResult(int result) {
        logCallback(String.format("certificationCallback(%s)---result:%s", 21, result));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("result", result);
        dispatchCallback("21", data);
    }

    /**
     * Still fully functional: it logs and dispatches id 20 exactly like its non-deprecated
     * siblings 21 and 22.
     */
    @Deprecated
    public void notifyNeedCertification(int result) {
        logCallback(String.format("needCertificationCallback(%s)---result:%s", 20, result));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("result", result);
        dispatchCallback("20", data);
    }

    public void notifyCheckCertification(int result) {
        logCallback(String.format("checkCertificationedCallback(%s)---result:%s", 22, result));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("result", result);
        dispatchCallback("22", data);
    }

    /**
     * Same payload as `notifyLoginGetUserData` plus "userId", but dispatched as 52 rather than 14.
     * Both log with the same label, so only the number in the log line tells them apart.
     */
    public void notifyGetUserDataWithId(int code, String userId, String key, String info) {
        logCallback(String.format("loginGetUserDataCallback(%s), code:%s,userId:%s,key:%s,info:%s",
                52, code, userId, key, info));
        // Four entries are stored: code, userId, key and info.
        HashMap<String, Object> data = new HashMap<String, Object>(8);
        data.put("code", code);
        data.put("userId", userId);
        data.put("key", key);
        data.put("info", info);
        dispatchCallback("52", data);
    }

    public void notifyLoginGetUserData(int code, String key, String info) {
        logCallback(String.format("loginGetUserDataCallback(%s), code:%s,key:%s,info:%s",
                14, code, key, info));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("key", key);
        data.put("info", info);
        dispatchCallback("14", data);
    }

    /**
     * The upload result carries only the status code and the key it was stored under, with no
     * value.
     */
    public void notifyLoginUploadUserData(int code, String key) {
        logCallback(String.format("loginUploadUserDataCallback(%s), code:%s,key:%s",
                13, code, key));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("key", key);
        dispatchCallback("13", data);
    }

    /**
     * This and `notifyCancelAccount` build identical maps (code, status, result); only the
     * callback number (15 vs 16) lets the receiver tell a status query from the cancel action.
     */
    public void notifyCancelAccountStatus(int code, int status, String result) {
        logCallback(String.format("getCancelAccountStatusCallback(%s)---code:%s,status:%s,result:%s",
                15, code, status, result));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("status", status);
        data.put("result", result);
        dispatchCallback("15", data);
    }

    public void notifyCancelAccount(int code, int status, String result) {
        logCallback(String.format("cancelAccountCallback(%s)---code:%s,status:%s,result:%s",
                16, code, status, result));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("status", status);
        data.put("result", result);
        dispatchCallback("16", data);
    }

    /**
     * Cloud archive callbacks 49–51 log only their label and number, so msg and key contents never
     * reach the log.
     */
    public void notifyUploadCloudArchive(int code, String msg, String type) {
        logCallback("uploadCloudArchiveCallback(49)");
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("msg", msg);
        // The `type` argument is stored under "key", the same key name `notifyPullCloudArchive`
        // uses.
        data.put("key", type);
        dispatchCallback("49", data);
    }

    public void notifyDeleteCloudArchive(int code, String msg, String type) {
        logCallback("deleteCloudArchiveCallback(51)");
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("msg", msg);
        // Unlike upload and pull, the identifier here goes under the plural key "keys"; receivers
        // of id 51 must read that name.
        data.put("keys", type);
        dispatchCallback("51", data);
    }

    /**
     * The pull result adds the fetched "value" alongside its "key", so a receiver can match data
     * to the slot requested.
     */
    public void notifyPullCloudArchive(int code, String msg, String key, String value) {
        logCallback("pullCloudArchiveCallback(50)");
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("msg", msg);
        data.put("key", key);
        data.put("value", value);
        dispatchCallback("50", data);
    }

    /**
     * The exchange-code and redeem callbacks 53–58 share one shape: a string code under "code" and
     * the message under "msg", differing only in the callback number.
     */
    public void notifyExchangeCodeVerify(String code, String message) {
        logCallback(String.format("exchangeCodeVerifyCallback(%s)---code:%s,msg:%s", 53, code, message));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("msg", message);
        dispatchCallback("53", data);
    }

    public void notifyExchangeCodeConfirm(String code, String message) {
        logCallback(String.format("exchangeCodeConfirmCallback(%s)---code:%s,msg:%s", 54, code, message));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("msg", message);
        dispatchCallback("54", data);
    }

    public void notifyRedeemGetAllInfo(String code, String message) {
        logCallback(String.format("redeemGetAllInfoCallback(%s)---code:%s,msg:%s", 55, code, message));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("msg", message);
        dispatchCallback("55", data);
    }

    public void notifyRedeemGetCode(String code, String message) {
        logCallback(String.format("redeemGetCodeCallback(%s)---code:%s,msg:%s", 56, code, message));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("msg", message);
        dispatchCallback("56", data);
    }

    public void notifyRedeemVerifyCode(String code, String message) {
        logCallback(String.format("redeemVerifyCodeCallback(%s)---code:%s,msg:%s", 57, code, message));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("msg", message);
        dispatchCallback("57", data);
    }

    public void notifyRedeemOffCode(String code, String message) {
        logCallback(String.format("redeemOffCodeCallback(%s)---code:%s,msg:%s", 58, code, message));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("msg", message);
        dispatchCallback("58", data);
    }

    /**
     * Album callbacks 39, 43 and 44 carry one event each: the type/result pair, the chosen file
     * path, or the permission outcome as a boxed Boolean.
     */
    public void notifyAlbumResult(int type, int result) {
        logCallback(String.format("图片相册和拍照获取成功的回调(%s), type:%s" + "result:%s", 39, type, result));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("type", type);
        data.put("result", result);
        dispatchCallback("39", data);
    }

    public void notifyAlbumPath(String path) {
        logCallback(String.format("图片相册和拍照获取成功的回调(%s), path:%s", 43, path));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("path", path);
        dispatchCallback("43", data);
    }

    public void notifyAlbumPermission(boolean permission) {
        logCallback(String.format("图片相册和拍照获取成功的回调(%s), permission:%s", 44, permission));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("permission", permission);
        dispatchCallback("44", data);
    }

    /**
     * The QR result string is stored under the key "path", so receivers of id 42 read it from
     * there.
     */
    public void notifyQrCodeResult(String result) {
        logCallback(String.format("获取二维码的回调(%s), path:%s", 42, result));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("path", result);
        dispatchCallback("42", data);
    }

    /**
     * The int argument is stored under "status", not "code".
     */
    public void notifyCopyToDcim(int code) {
        logCallback(String.format("copy2SystemDCIMCallback(%s)---status:%s", 40, code));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("status", code);
        dispatchCallback("40", data);
    }

    public void notifyFeedbackOver(String result) {
        logCallback(String.format("feedbackOverCallback(%s) tag:%s", 92, result));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("tag", result);
        dispatchCallback("92", data);
    }

    public void notifyThirdSensitiveInfoCheck(String result) {
        logCallback(String.format("checkThirdSensitiveInfoCallback(%s)---result:%s", 60, result));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("result", result);
        dispatchCallback("60", data);
    }

    public void notifyOnlineIsoCountryCode(String result) {
        logCallback(String.format("OnlineIsoCountryCodeCallback(%s)---result:%s", 61, result));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("result", result);
        dispatchCallback("61", data);
    }

    /**
     * Both code and msg are strings here, unlike the int codes used by most other callbacks.
     */
    public void notifyLocationByIp(String code, String msg) {
        logCallback(String.format("locationByIpCallback(%s)---code:%s,msg:%s", 62, code, msg));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("msg", msg);
        dispatchCallback("62", data);
    }

    /**
     * Packs the full location fix into one callback 63; the error code goes under "code".
     */
    public void notifyLocation(int errorCode, String country, String state,
                            String city, String subLocality, double latitude, double longitude) {
        logCallback(String.format("locationCallback(%s)," +
                        " code:%s,country:%s,state:%s,city:%s,subLocality:%s,lat:%s,lng:%s",
                63, errorCode, country, state, city, subLocality, latitude, longitude)
        );
        // Seven entries are stored. The latitude and longitude doubles are autoboxed to Double
        // under "lat" and "lng".
        HashMap<String, Object> data = new HashMap<String, Object>(16);
        data.put("code", errorCode);
        data.put("country", country);
        data.put("state", state);
        data.put("city", city);
        data.put("subLocality", subLocality);
        data.put("lat", latitude);
        data.put("lng", longitude);
        dispatchCallback("63", data);
    }

    public void notifyRequestLocationInEeaOrUnknown(boolean result) {
        logCallback(String.format("isRequestLocationInEeaOrUnknownCallback(%s)，result：%s", 91, result));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("result", result);
        dispatchCallback("91", data);
    }

    /**
     * Besides the result, records when the callback was raised so the receiver can time the
     * interstitial event.
     */
    public void notifyInterstitialResult(int result) {
        logCallback(String.format("插屏广告展示回调 showInterstitialResultCallback(%s)---result:%s", 64, result));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("result", result);
        // Stamped with `System.currentTimeMillis()` at dispatch, i.e. milliseconds since the epoch
        // from the device clock, not a caller-supplied time.
        data.put("actionTime", System.currentTimeMillis());
        dispatchCallback("64", data);
    }

    /**
     * Sends an empty but non-null map, so id 65 receivers get a payload object with no entries.
     */
    public void notifyInterstitialClose() {
        logCallback(String.format("插屏广告关闭回调 showInterstitialCloseCallback(%s)", 65));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        dispatchCallback("65", data);
    }

    public void notifyRewardVideoButtonState(int state) {
        logCallback(String.format("设置激励视频按钮状态(%s), status:%s", 66, state));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("status", state);
        dispatchCallback("66", data);
    }

    /**
     * Dispatched as 67 without "actionTime"; the timed overload below uses the same number, so
     * receivers of 67 must treat that key as optional.
     */
    public void notifyVideoPlayResult(int flag, int result) {
        logCallback(String.format("视频播放回调(%s), videoFlag:%s,result:%s", 67, flag, result));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("videoFlag", flag);
        data.put("result", result);
        dispatchCallback("67", data);
    }

    /**
     * Same callback 67 as `notifyVideoPlayResult`, with the caller's timestamp added as a boxed
     * Long under "actionTime".
     */
    public void notifyVideoPlayResultWithTime(int flag, int result, long actionTime) {
        logCallback(String.format("视频播放回调(%s), videoFlag:%s,result:%s", 67, flag, result));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("videoFlag", flag);
        data.put("result", result);
        data.put("actionTime", actionTime);
        dispatchCallback("67", data);
    }

    /**
     * Fills in result 0 and delegates. For example, flag 2 and time 1000 dispatch 67 with
     * videoFlag 2, result 0 and actionTime 1000.
     */
    public void notifyVideoPlayResultDefault(int flag, long actionTime) {
        notifyVideoPlayResultWithTime(flag, 0, actionTime);
    }

    /**
     * The ad slot type goes under "adzType" and the eCPM double under "ecpm".
     */
    public void notifyAdEcpm(int type, double value) {
        logCallback(String.format("adECPMCallBack(%s), adzType:%s ecpm:%s", 69, type, value));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("adzType", type);
        data.put("ecpm", value);
        dispatchCallback("69", data);
    }

    /**
     * Only the slot code and the revenue value are put into the map for id 68.
     */
    public void notifyAdValue(String adzCode, double value, HashMap<String, Object> gameParam) {
        logCallback(String.format("adValueCallBack(%s), adzCode:%s revenue:%s gameParam:%s", 68, adzCode, value, gameParam));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("adzCode", adzCode);
        data.put("revenue", value);
        dispatchCallback("68", data);
    }

    public void notifyGameOverBigAdsResult(int result) {
        logCallback(String.format("requestGameOverBigAdsCallback(%s),result:%s", 70, result));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("result", result);
        dispatchCallback("70", data);
    }

    /**
     * Dispatches the caller's own map object as the payload of 72, so the receiver reads exactly
     * the entries the caller put in, under whatever keys it chose.
     */
    public void notifyGameAdsConfig(HashMap<String,Object> data) {
        logCallback(String.format(" setGameAdsConfig(%s) gameAdsConfig %s", 72, data));
        dispatchCallback("72", data);
    }

    public void notifyAdsClick(int type) {
        logCallback(String.format("onAdsClick(%s)---adzType: %s", 71, type));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("adzType", type);
        dispatchCallback("71", data);
    }

    /**
     * The asset download callbacks 76–78 all identify the module under "moduleName"; their log
     * lines carry only the callback number.
     */
    public void notifyGoogleAssetDownloadSuccess(String moduleId, String assetPath) {
        logCallback(String.format("downloadGoogleAssetSuccessCallBack(%s)", 77));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("moduleName", moduleId);
        data.put("assetPath", assetPath);
        dispatchCallback("77", data);
    }

    /**
     * The argument order is downloaded then total, but the keys come out as "downloadSize" and
     * "totalSize". For example, (m, 30, 100) stores downloadSize 30 and totalSize 100.
     */
    public void notifyGoogleAssetDownloadProgress(String moduleId, long downloadCount, long allCount) {
        logCallback(String.format("downloadGoogleAssetScheduleCallBack(%s)", 76));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("moduleName", moduleId);
        data.put("totalSize", allCount);
        data.put("downloadSize", downloadCount);
        dispatchCallback("76", data);
    }

    /**
     * Uses a default-capacity map; the failure payload is the module name plus the int error code.
     */
    public void notifyGoogleAssetDownloadFail(String moduleId, int errorCode) {
        logCallback(String.format("downloadGoogleAssetFailCallBack(%s)", 78));
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("moduleName", moduleId);
        data.put("errorCode", errorCode);
        dispatchCallback("78", data);
    }

    /**
     * Watch-link callbacks 107–114 log only their label and number. Each payload is a single
     * value: a state, code, file path or progress.
     */
    public void notifyWatchConnectInit(int state) {
        logCallback(String.format("initWatchConnect(%s)", 107));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("state", state);
        dispatchCallback("107", data);
    }

    public void notifyReceiveMessageConnectState(int state) {
        logCallback(String.format("receiveMessageConnectStateCallBack(%s)", 110));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("state", state);
        dispatchCallback("110", data);
    }

    public void notifyWatchMessageSendResult(int code) {
        logCallback(String.format("sendMessageToWatchSendResultCallBack(%s)", 111));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("code", code);
        dispatchCallback("111", data);
    }

    public void notifyReceiveFileFromWatch(String filePath) {
        logCallback(String.format("receiveFileFromWatchCallBack(%s)", 109));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("filePath", filePath);
        dispatchCallback("109", data);
    }

    public void notifySendFileToWatchResult(int code) {
        logCallback(String.format("sendFileToWatchSendResultCallBack(%s)", 112));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("code", code);
        dispatchCallback("112", data);
    }

    /**
     * Progress is passed as a long, boxed to Long under "progress".
     */
    public void notifySendFileToWatchProgress(long progress) {
        logCallback(String.format("querySendFileToWatchProgress(%s)", 113));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("progress", progress);
        dispatchCallback("113", data);
    }

    public void notifyCancelFileToWatchResult(int code) {
        logCallback(String.format("cancelFileToWatchCancelResultCallBack(%s)", 114));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("code", code);
        dispatchCallback("114", data);
    }

    /**
     * Foreground and background events (87, 88) carry no data and pass a null map to
     * `dispatchCallback`.
     */
    public void notifyAppEnterForeground() {
        logCallback(String.format("onAppEnterForeground(%s)", 87));
        dispatchCallback("87", null);
    }

    public void notifyAppEnterBackground() {
        logCallback(String.format("onAppEnterBackground(%s)", 88));
        dispatchCallback("88", null);
    }

    /**
     * Width and height are stored as separate boxed ints in one callback 86.
     */
    public void notifyScreenSizeChanged(int width, int height) {
        logCallback(String.format("notifyScreenSizeChanged(%s)", 86));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("width", width);
        data.put("height", height);
        dispatchCallback("86", data);
    }

    public void notifyAfterShareApp(int platType) {
        logCallback(String.format("afterShareApp(%s)，platType：%s", 84, platType));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("platType", platType);
        dispatchCallback("84", data);
    }

    public void notifySetWallpaperResult(boolean result) {
        logCallback(String.format("setWallpaperForResult(%s)---result:%s", 95, result));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("result", result);
        dispatchCallback("95", data);
    }

    /**
     * The request type, result code and message all arrive together in callback 96.
     */
    public void notifyShowGdprInApp(int requestType, int code, String msg) {
        logCallback(String.format("showGDPRInAppCallback(%s)---requestType:%s,code:%s,msg:%s",
                96, requestType, code, msg));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("requestType", requestType);
        data.put("code", code);
        data.put("msg", msg);
        dispatchCallback("96", data);
    }

    public void notifyClosedOfferWallAdsPage(String adsCode) {
        logCallback(String.format("closedOfferWallAdsPageCallback(%s)---adsCode:%s", 97, adsCode));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("adsCode", adsCode);
        dispatchCallback("97", data);
    }

    /**
     * The offer wall reward amount is an int stored beside the ad code that produced it.
     */
    public void notifyOfferWallAdsReward(String adsCode, int reward) {
        logCallback(String.format("offerWallAdsRewardCallback(%s)---adsCode:%s,reward:%s", 98, adsCode, reward));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("adsCode", adsCode);
        data.put("reward", reward);
        dispatchCallback("98", data);
    }

    /**
     * Unlike the neighbouring server-login events, this one passes an empty map rather than null.
     */
    public void notifyServerLoginStateInvalid() {
        logCallback(String.format("serverLoginStateInvalidCallBack(%s)", 3));
        dispatchCallback("3", new HashMap<String, Object>(2));
    }

    /**
     * Server login exit, user-over and user-center-close events (6, 5, 8) send no payload and
     * dispatch null.
     */
    public void notifyServerLoginStateExit() {
        logCallback(String.format("serverLoginStateExitCallBack(%s)", 6));
        dispatchCallback("6", null);
    }

    public void notifyServerLoginUserOver() {
        logCallback(String.format("serverLoginUserOverCallBack(%s)", 5));
        dispatchCallback("5", null);
    }

    public void notifyServerLoginUserCenterClose() {
        logCallback(String.format("serverLoginUserCenterCloseCallBack(%s)", 8));
        dispatchCallback("8", null);
    }

    /**
     * The string argument is stored under "key", matching the upload callbacks 13 and 49.
     */
    public void notifyServerLoginUploadData(int code, String type) {
        logCallback(String.format("serverLoginUploadDataCallBack(%s)", 9));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("key", type);
        dispatchCallback("9", data);
    }

    /**
     * The get-data result carries the key and its value together.
     */
    public void notifyServerLoginGetData(int code, String key, String value) {
        logCallback(String.format("serverLoginGetDataCallBack(%s)", 10));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("key", key);
        data.put("value", value);
        dispatchCallback("10", data);
    }

    public void notifyLoginAppServer(int code, String userInfo) {
        logCallback(String.format("loginAppServerCallback(%s), code:%s,userInfo:%s", 12, code, userInfo));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("userInfo", userInfo);
        dispatchCallback("12", data);
    }

    /**
     * The token argument is stored under "state" and the id under "serverCode", so receivers of id
     * 2 read them by those names.
     */
    public void notifyServerNoUiLogin(String userToken, String userId) {
        logCallback(String.format("serverNoUiLoginCallBack(%s) -- state:%s serverCode:%s", 2, userToken, userId));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("state", userToken);
        data.put("serverCode", userId);
        dispatchCallback("2", data);
    }

    public void notifyReceiveMessageFromWatch(String message) {
        logCallback(String.format("receiveMessageFromWatchCallBack(%s)", 108));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("msg", message);
        dispatchCallback("108", data);
    }

    /**
     * Token-invalid and account-exit events (4, 7) carry no payload and dispatch null.
     */
    public void notifyServerNoUiLoginTokenInvalid() {
        logCallback(String.format("serverNoUiLoginTokenInvalidCallBack(%s)", 4));
        dispatchCallback("4", null);
    }

    public void notifyServerNoUiLoginAccountExit() {
        logCallback(String.format("serverNoUiLoginAccountExitCallBack(%s)", 7));
        dispatchCallback("7", null);
    }

    /**
     * The URI string is stored under "path".
     */
    public void notifyServerServerFileSelector(String uri) {
        logCallback(String.format("serverFileSelectorCallBack(%s)", 81));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("path", uri);
        dispatchCallback("81", data);
    }

    /**
     * The log shows only the mark (the source path). The payload maps error to "code", the
     * destination to "info" and the source to "mark".
     */
    public void notifyUnzipResult(int error, String path, String pathFrom) {
        logCallback(String.format("unZipPathToPathCallback(%s), mark: %s", 90, pathFrom));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", error);
        data.put("info", path);
        data.put("mark", pathFrom);
        dispatchCallback("90", data);
    }

    public void notifyGameLogUploadSuccess() {
        logCallback(String.format("gameLogUploadSusCallback(%s)", 93));
        dispatchCallback("93", null);
    }

    /**
     * The int load state is stored under "code".
     */
    public void notifyOnlineParamLoadState(int state) {
        logCallback(String.format("onlineParamLoadStateCallBack(%s)，code：%s", 83, state));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("code", state);
        dispatchCallback("83", data);
    }

    /**
     * Always dispatches "code" as 1 whatever the info is, with the info string under "value".
     */
    public void notifyUattResult(String info) {
        logCallback(String.format("uattCallBack(%s)", 106));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", 1);
        data.put("value", info);
        dispatchCallback("106", data);
    }

    /**
     * The back-keyboard event carries no data and dispatches null.
     */
    public void notifyBackKeyBoard() {
        logCallback(String.format("backKeyBoard(%s)", 102));
        dispatchCallback("102", null);
    }

    /**
     * The int argument is stored under "type" and the user info string under "serverCode".
     */
    public void notifyServerLoginResult(int code, String userInfo) {
        logCallback(String.format("serverLoginResultCallBack(%s)---type:%s serverCode:%s", 1, code, userInfo));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("type", code);
        data.put("serverCode", userInfo);
        dispatchCallback("1", data);
    }

    public void notifyLoginGetUserInfo(String info) {
        logCallback(String.format("loginGetUserInfoCallback(%s)---userInfo:%s", 17, info));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("userInfo", info);
        dispatchCallback("17", data);
    }

    public void notifyGameServiceGetUserInfo(int code, String userInfo) {
        logCallback(String.format("gameServiceGetUserInfoCallback(%s)---code:%s,userInfo:%s", 38, code, userInfo));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", code);
        data.put("userInfo", userInfo);
        dispatchCallback("38", data);
    }

    /**
     * The sign-in payload uses the key "message", while most other callbacks use "msg".
     */
    public void notifyGameServiceSignIn(int code, String message) {
        logCallback(String.format("gameServiceSignInCallback(%s)---code:%s---message:%s", 118, code, message));
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("code", code);
        data.put("message", message);
        dispatchCallback("118", data);
    }

    /**
     * The boolean outcome is stored under "result", boxed to Boolean.
     */
    public void notifyRecordAudioPermissionResult(boolean success) {
        logCallback(String.format("requestRecordAudioPermissionCallback(%s), success:%s", 119, success));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("result", success);
        dispatchCallback("119", data);
    }

    /**
     * Rank list callbacks 34–37 share one shape: the int argument under "code" and the JSON text
     * under "result", differing only in the callback number.
     */
    public void notifyRankListRankList(int type, String jsonRankList) {
        logCallback(String.format("ranklistQueryRankListCallback(%s), code:%s,result:%s", 37, type, jsonRankList));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", type);
        data.put("result", jsonRankList);
        dispatchCallback("37", data);
    }

    public void notifyRankListRankResult(int type, String jsonRankResult) {
        logCallback(String.format("ranklistQueryRankCallback(%s), code:%s,result:%s", 34, type, jsonRankResult));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", type);
        data.put("result", jsonRankResult);
        dispatchCallback("34", data);
    }

    public void notifyRankListAddRank(int type, String jsonAddRankResult) {
        logCallback(String.format("ranklistAddRankDataCallback(%s), code:%s,result:%s", 35, type, jsonAddRankResult));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", type);
        data.put("result", jsonAddRankResult);
        dispatchCallback("35", data);
    }

    public void notifyRankListUserRankList(int type, String jsonAddUserRankList) {
        logCallback(String.format("ranklistQueryUserRankListCallback(%s), code:%s,result:%s", 36, type, jsonAddUserRankList));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("code", type);
        data.put("result", jsonAddUserRankList);
        dispatchCallback("36", data);
    }

    /**
     * Order-list callbacks 26, 27, 28, 30 and 31 bypass the map and hand the caller's list
     * straight to `dispatchOrderList`.
     */
    public void notifyStartRestoreStatic(List<Map<String, String>> mapList) {
        logCallback(String.format("startRestoreStaticCallback(%s)", 26));
        dispatchOrderList("26", mapList);
    }

    public void notifyFailedOrdersByPlat(List<Map<String, String>> mapList) {
        logCallback(String.format("getFailedOrdersByPlatCallback(%s)", 27));
        dispatchOrderList("27", mapList);
    }

    public void notifyFixOrdersByPlat(List<Map<String, String>> mapList) {
        logCallback(String.format("getFixOrdersByPlatCallback(%s)", 28));
        dispatchOrderList("28", mapList);
    }

    /**
     * Product id, int status and expiry string are stored under the same names as the parameters.
     */
    public void notifySubscriptionResult(String pProductID, int iStatue, String expiresDate) {
        logCallback(String.format("getSubscriptionResultCallBack(%s), pProductID:%s,iStatue:%s,expiresDate:%s", 29, pProductID, iStatue, expiresDate));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        data.put("pProductID", pProductID);
        data.put("iStatue", iStatue);
        data.put("expiresDate", expiresDate);
        dispatchCallback("29", data);
    }

    public void notifyRefundProduct(List<Map<String, String>> mapList) {
        logCallback(String.format("getRefundProductCallback(%s)", 30));
        dispatchOrderList("30", mapList);
    }

    public void notifyQryIxmeTec(List<Map<String, String>> mapList) {
        logCallback(String.format("getQryIxmeTecCallback(%s)", 31));
        dispatchOrderList("31", mapList);
    }

    /**
     * Six fields of the platform pay result are stored; `finishDate` is boxed to Long. The log
     * line repeats all of them, receipt included.
     */
    public void notifyPlatPayResult(String ordrID, String ordrStatus, String resMsg, String platOrderID, long finishDate, String receipt) {
        logCallback(String.format("trackPlatPayResultToServer(%s)---ordrID:%s,orderStatus:%s,resMsg:%s,platOrderID:%s,finishDate:%s,receipt:%s", 33, ordrID, ordrStatus, resMsg, platOrderID, finishDate, receipt));
        // Capacity 8 is given for the six entries.
        HashMap<String, Object> data = new HashMap<String, Object>(8);
        data.put("ordrID", ordrID);
        data.put("ordrStatus", ordrStatus);
        data.put("resMsg", resMsg);
        data.put("platOrderID", platOrderID);
        data.put("finishDate", finishDate);
        data.put("receipt", receipt);
        dispatchCallback("33", data);
    }

    /**
     * The order id is stored under "orderID" next to the error message.
     */
    public void notifyExternalPurchaseSuccess(String orderId, String errorMsg) {
        logCallback(String.format("onExternalPurchaseSuccessCallBack(%s)", 117));
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("orderID", orderId);
        data.put("errorMsg", errorMsg);
        dispatchCallback("117", data);
    }

    /**
     * Login result for id 11. Before dispatch, the code is rewritten depending on the app type
     * last read by `getInstance`.
     */
    public void notifyLogin(int code, String userInfo) {
        logCallback(String.format("loginCallback(%s) 游戏登入回调, code:%s,userInfo:%s", 11, code, userInfo));
        HashMap<String, Object> data = new HashMap<String, Object>(4);
        // 非U3D游戏把-1按0回传
        data.put("code", !AppType.U3D_GAME_APP.equals(appType) && code == -1 ? 0 : code);
        data.put("userInfo", userInfo);
        dispatchCallback("11", data);
    }
}
