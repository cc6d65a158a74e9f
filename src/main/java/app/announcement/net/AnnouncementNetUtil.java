/*
 * Builds and sends the announcement query, and resolves announcement images to local files.
 * fetchAnnouncements fills an AnnouncementGetInfoRequest from build config, channel, app type,
 * locale and version, then passes it to NetUtil.post, whose Volley listeners report to the
 * callback. loadImage derives a file name with getImageName and reports a PNG already in the app's
 * external files directory at once. Otherwise it runs an ImageDownloadTask on the cached thread
 * pool.
 */
package app.announcement.net;

import android.app.Activity;
import android.content.Context;

import com.common.common.AppContext;
import com.common.common.AppType;
import com.common.common.ConfigReader;
import com.common.common.HostConstants;
import com.common.common.announcement.net.AnnouncementGetInfoRequest;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.net.GameDomainConfig;
import com.common.common.utils.AppLog;
import com.common.common.utils.ChannelProvider;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.VersionHelper;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.ThreadPoolFacade;
import com.google.gson.reflect.TypeToken;

import java.io.File;

public class AnnouncementNetUtil {
    private static String TAG = "AnnouncementNetUtil";

    /**
     * 从服务端拉取公告信息。
     * @param cb
     */
    public static void fetchAnnouncements(Context context, final ResultCallback<AnnouncementGetInfoResponse> cb) {
        AnnouncementGetInfoRequest request = new AnnouncementGetInfoRequest();

        // State 1 is sent only when IsBuildTest is true; the default false means a missing key
        // selects state 2.
        if (ConfigReader.getBoolean("IsBuildTest", false)) {
            request.setAnnouncementState(1);
        } else {
            request.setAnnouncementState(2);
        }

        request.setChannelCode(ChannelProvider.getInstance().getStoredChannelName());
        request.setCtime(System.currentTimeMillis());

        // In the SDK app type the aid is the Umeng app key read from the application; every other
        // app type sends the push token instead.
        if (AppType.SDK.equals(AppContext.getAppTypeName())) {
            request.setAid(UnionIdUtils.getUmengAppKey(AppContext.getApplication()));
        } else {
            request.setAid(AppContext.getPushToken());
        }

        request.setLanguageCode(LocaleUtils.getInstance().getLanguageTag(AppContext.getApplication()));

        // The version name is read through the passed context, while the locale and aid use the
        // application context.
        request.setVersionNo(VersionHelper.getInstance().getVersionName(context));

        GameDomainConfig domains = GameDomainConfig.getInstance();
        // The host is the ANNOUNCEMENT business domain for the current domain group. The empty key
        // and value make NetUtil.buildParams skip the extra pair, so only ENCODE_DATA is posted.
        // cb gets onSuccess only for response codes 200, 0 or 0000, and onFailed for any other
        // code, an empty or unparsable reply, or a network error.
        NetUtil.<AnnouncementGetInfoResponse>post(request,
                domains.getGameBizDomain(domains.getGroup(), HostConstants.ANNOUNCEMENT.getBizName()),
                "/AnnouncementServ/announcement/getInfo",
                new TypeToken<AnnouncementGetInfoResponse>() {
                }.getType(),
                "",
                "",
                cb);
    }

    private static void logDebug (String msg) {
        String key = TAG;
        String content = TAG + "---" + msg;
        AppLog.write(key, content);
    }

    /**
     * 从图片地址中取出文件名（去掉扩展名）；地址中没有 "/" 时返回 defaultImgName。
     * @param imgUrl
     * @return
     */
    public static String getImageName (String imgUrl, String defaultImgName) {

        logDebug("getImgName---path:" + imgUrl);
        String str = defaultImgName;
        // Without a slash the default name is returned as is; a null URL reaches here as the
        // string "null" from loadImage, so it also yields the default.
        if(imgUrl.contains("/")){
            // split drops trailing empty strings, so ".../a/" gives the last segment "a" rather
            // than an empty name.
            String[] stringArray = imgUrl.split("/");
            if(stringArray != null && stringArray.length > 0){
                //拆分后，重新赋值
                str = stringArray[stringArray.length-1];
                // Example: ".../a/banner.jpg" becomes "banner", and ".../a/icon.webp" falls to the
                // next branch and becomes "icon". ".jpg" and ".png" are removed wherever they
                // appear in the segment, not only at the end.
                if(str.contains(".jpg") || str.contains(".png")){
                    str = str.replace(".jpg","").replace(".png","");
                }else if(str.contains(".")){
                    int index = str.indexOf(".");
                    // A dot at index 0, as in ".cache", keeps the whole segment as the name.
                    if(index > 0){
                        //查询到.的位置，从0到.indexOf
                        str = str.substring(0,index);
                    }
                }
            }
        }
        //返回图片名
        logDebug("getImgName---result:" + str);
        return str;
    }

    /**
     * The callback receives the image name, not a path. The file is always imageName + ".png" in
     * getExternalFilesDir(null), whatever the URL's extension. The context must be an Activity,
     * because both the cached branch and the download task cast it to post the callback on its UI
     * thread.
     */
    public static void loadImage(Context context, String imgUrl, String defaultImgName, ResultCallback<String> callback) {
        // Concatenating with "" turns a null imgUrl into "null", so neither getImageName nor the
        // download task receives null.
        String logSpm = "" + imgUrl;
        // Handed to the download task so the logged gap covers the cache check and the download
        // together.
        long startTime = System.currentTimeMillis();
        String imageName = getImageName(logSpm, defaultImgName);

        File dir = context.getExternalFilesDir(null);//应用专属的外部存储目录
        File file = new File(dir, imageName+".png");//指定目录下的指定图片

        // Any file left by an earlier download counts as cached. runOnUiThread runs the callback
        // immediately when already on the UI thread and posts it otherwise.
        if (file.exists()) {
            final long gap = System.currentTimeMillis() - startTime;
            AppLog.write("COM-AnnouncementProvider", "gap:" +gap);

            String finalImageName = imageName;
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(finalImageName);
                    }
                }
            });
            return;
        }

        // On a miss the task downloads to the same path as the cache check, so later calls hit the
        // cached branch. Failure reports onFailed with defaultImgName.
        NamedRunnable downloadTask =
        new ImageDownloadTask(
        "announcement-AnnouncementNetUtil",
        logSpm,
        context,
        imageName,
        startTime,
        callback,
        defaultImgName);

        ThreadPoolFacade.executeCached(downloadTask);
    }
}
