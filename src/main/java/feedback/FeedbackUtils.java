/*
 * Copies images the user picked into a private "feedback" cache folder, decodes them as
 * downsampled bitmaps, and later deletes those copies. It also fills the shared feedback request
 * JSON with device, app and locale fields. The copy step prefers the external cache and falls back
 * to the internal one, so clearFeedbackCache walks both. decodeSampledBitmap reads the image size
 * first and gets its scale factor from calculateInSampleSize. getScreenScale and getDeviceLanguage
 * give a dp size factor for larger screens and the "lang" code put in the request.
 */
package feedback;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.AppType;
import com.common.common.ConfigReader;
import com.common.common.net.GameDomainConfig;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.UnionIdUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

public class FeedbackUtils {

    /**
     * Copies the file at originalPath into the feedback folder in 8 KB chunks and returns the
     * absolute path of the copy. It returns "" when the path is empty, is not an existing regular
     * file, or any read or write throws IOException. Both streams are closed in finally, each in
     * its own try, so a failure closing one still lets the other close.
     */
    public static String copyImageToFeedback(String originalPath, int idx, Activity activity) {
        if (TextUtils.isEmpty(originalPath)) {
            return "";
        }
        File src = new File(originalPath);
        if (!src.exists() || !src.isFile()) {
            return "";
        }

        // getExternalCacheDir can return null, for example when external storage is unavailable,
        // so the internal cache directory is used instead.
        File baseCacheDir = activity.getExternalCacheDir() != null
                ? activity.getExternalCacheDir()
                : activity.getCacheDir();

        File dstDir = new File(baseCacheDir, "feedback");
        // If mkdirs fails, the FileOutputStream below throws and the method returns "".
        if (!dstDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dstDir.mkdirs();
        }

        // The timestamp and idx keep names apart when several images are copied in the same
        // millisecond, for example "fb_1700000000000_0.jpg" and "fb_1700000000000_1.jpg". The
        // suffix is always ".jpg", whatever the source format.
        String fileName = "fb_" + System.currentTimeMillis() + "_" + idx + ".jpg";
        File dst = new File(dstDir, fileName);

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            fos.flush();
            return dst.getAbsolutePath();
        } catch (IOException e) {
            return "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns a bitmap scaled down to about reqW by reqH, or null if the path is empty or both
     * decode attempts fail. Catching Throwable also catches OutOfMemoryError, so a first decode
     * that runs out of memory falls through to a coarser retry.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqW, int reqH) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
            // memory is allocated.
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = calculateInSampleSize(options, reqW, reqH);
            options.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel instead of four, which halves the bitmap's memory.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            Bitmap bm = BitmapFactory.decodeFile(filePath, options);
            if (bm != null) {
                return bm;
            }
        } catch (Throwable ignored) {
        }
        // The retry uses twice the computed sample size and at least 2. A computed size of 2
        // becomes 4, which gives a quarter of the width and height.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int sample = calculateInSampleSize(options, reqW, reqH) * 2;
            // A fresh Options object is used so that nothing set by the bounds pass carries into
            // the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(2, sample);
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            return BitmapFactory.decodeFile(filePath, options);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * 清理 feedback 目录下的文件
     */
    public static void clearFeedbackCache(Context context) {
        // The copy may have gone to either cache directory, so the feedback folder under each one
        // is cleaned.
        File externalDir = context.getExternalCacheDir();
        File internalDir = context.getCacheDir();
        File externalFeedback = (externalDir == null) ? null : new File(externalDir, "feedback");
        File internalFeedback = (internalDir == null) ? null : new File(internalDir, "feedback");
        deleteRecursively(externalFeedback);
        deleteRecursively(internalFeedback);
    }

    /**
     * Multiplies dp by the screen-size factor and rounds, then passes the result to
     * VideoPromotionChecker.dpToPx. For example, 10 dp on a device whose smallest width is 720dp
     * becomes round(15.56) = 16.
     */
    public static int dpToPx(Context context, int dp) {
        float scale = getScreenScale(context);
        return VideoPromotionChecker.dpToPx(context, Math.round(dp * scale));
    }

    /**
     * Finds the largest power of two that still leaves both halved dimensions at or above the
     * requested size. For a 4000x3000 image and a 1000x1000 request, the halves are 2000x1500. A
     * size of 2 passes the loop test, but 4 fails because 1500/2 = 750 is below 1000, so the
     * result is 2 and the decode is about 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images that already fit inside the request keep inSampleSize 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return Math.max(1, inSampleSize);
    }


    /**
     * Adds the common feedback request fields to jsonObject in place.
     */
    public static void putCommonParams(JSONObject jsonObject, Context context) {
        try {
            jsonObject.put("deviceid", AppContext.getDeviceTag(false));
            // SDK-type apps add "proxy" = "1" and take appid from UnionIdUtils. Other app types
            // take appid from the push token.
            if (AppType.SDK.equals(AppContext.getAppTypeName())) {
                jsonObject.put("proxy", "1");
                jsonObject.put("appid", UnionIdUtils.getUmengAppKey(context));
            } else {
                jsonObject.put("appid", AppContext.getPushToken());
            }
            jsonObject.put("pkgid", AppContext.getAppVersion(context));
            jsonObject.put("appver", AppContext.getAppChannel(context));
            jsonObject.put("devver", "1.1");
            jsonObject.put("devicemodel",
                    String.format(Locale.ENGLISH, "%s,%s,%s,%s", Build.MANUFACTURER, Build.PRODUCT, Build.BRAND, Build.MODEL));
            jsonObject.put("os", "1");
            jsonObject.put("osver", Build.VERSION.RELEASE);
            jsonObject.put("chnl", AppContext.getAppId());
            jsonObject.put("lang", getDeviceLanguage());
            jsonObject.put("isroot", AppContext.isRooted() ? "1" : "0");
            jsonObject.put("version", "1.0");

            // When image feedback is not enabled in config, feedsupport is "2" and fileNames is
            // sent empty.
            boolean isSupport = ConfigReader.getBoolean("isFeedbackSupportImage", false);
            if (isSupport) {
                jsonObject.put("feedsupport", "1");
            } else {
                jsonObject.put("feedsupport", "2");
                jsonObject.put("fileNames", "");
            }
            String styletype = GameDomainConfig.getInstance().getGroup();
            // styletype is added only when the domain group is not empty.
            if (!TextUtils.isEmpty(styletype)) {
                jsonObject.put("styletype", styletype);
            }
        } catch (Exception e) {
            // Any exception stops the remaining puts, but fields already written stay in the
            // object, so it can be sent incomplete.
            e.printStackTrace();
        }
    }

    /**
     * Walks a directory tree and deletes every non-directory entry under it. A null or missing
     * argument, or a plain file, is left alone. Subdirectories are visited recursively and are not
     * themselves removed, and all errors are swallowed.
     */
    public static void deleteRecursively(File file) {
        try {
            if (file == null || !file.exists()) {
                return;
            }
            if (file.isFile()) {
                return;
            }
            // 目录：递归删除
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child == null) continue;
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    } else {
                        //noinspection ResultOfMethodCallIgnored
                        child.delete();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }


    /**
     * Picks a size factor from the smallest screen width in dp. At 840 or more it is about 1.78,
     * at 720 or more about 1.56, at 600 or more about 1.33, and below 600 it is 1.
     */
    private static float getScreenScale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int minWidth = configuration.smallestScreenWidthDp;
        if (minWidth >= 840) {
            return 1.777777778f;
        } else if (minWidth >= 720) {
            return 1.555555556f;
        } else if (minWidth >= 600) {
            return 1.333333333f;
        }
        return 1;
    }

    /**
     * Maps the primary locale to one of a fixed set of codes, with "en" as the starting default.
     * On API 24 and higher it reads the first entry of the default LocaleList, and on older
     * versions it reads Locale.getDefault().
     */
    public static String getDeviceLanguage() {
        Locale locale;
        String lang = "en";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        // Chinese is split by region: "zh_TW" or "zh_HK" in the locale string gives "zh-TW", and
        // any other Chinese locale such as zh_CN gives "zh".
        if (language.contains("zh")) {
            if (locale.toString().contains("zh_TW") || locale.toString().contains("zh_HK")) {
                lang = "zh-TW";
            } else {
                lang = "zh";
            }
        } else if (Locale.ENGLISH.getLanguage().equals(language) || Locale.UK.getLanguage().equals(language) || Locale.US.getLanguage().equals(language)) {
            lang = "en";
        } else if (Locale.FRANCE.getLanguage().equals(language) || Locale.FRENCH.getLanguage().equals(language)) {
            lang = "fr";
        } else if (Locale.ITALIAN.getLanguage().equals(language) || Locale.ITALY.getLanguage().equals(language)) {
            lang = "it";
        } else if (Locale.GERMAN.getLanguage().equals(language) || Locale.GERMANY.getLanguage().equals(language) || Locale.GERMAN.getLanguage().equals(language)) {
            lang = "de";
        } else if (Locale.KOREAN.getLanguage().equals(language) || Locale.KOREA.getLanguage().equals(language)) {
            lang = "ko";
        } else if (Locale.JAPAN.getLanguage().equals(language) || Locale.JAPANESE.getLanguage().equals(language)) {
            lang = "ja";
        } else if ("ru".equalsIgnoreCase(language)) {
            lang = "ru";
        } else if ("es".equalsIgnoreCase(language)) {
            lang = "es";
        } else if ("pt".equalsIgnoreCase(language)) {
            lang = "pt";
        } else if ("ms".equalsIgnoreCase(language)) {
            lang = "ms";
        } else if ("in".equalsIgnoreCase(language) || "id".equalsIgnoreCase(language)) {
            lang = "in";
        } else if ("el".equalsIgnoreCase(language)) {
            lang = "el";
        } else if ("cs".equalsIgnoreCase(language)) {
            lang = "cs";
        } else {
            // Any language not matched above is sent as "other".
            lang = "other";
        }

        return lang;
    }
}
