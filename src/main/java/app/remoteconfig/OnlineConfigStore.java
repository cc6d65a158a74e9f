/*
 * Provides static helpers for the online-config code: value encryption, private file I/O in the
 * app's files directory, logging under fixed tags and JSON-to-map parsing. encryptValue and
 * decryptPrefixedValue form a pair. The first prepends the push token to the ciphertext. The
 * second strips that prefix before decrypting and passes through any value that lacks it.
 */
package app.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.utils.AppLog;
import com.common.common.utils.CryptoUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.common.common.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

class OnlineConfigStore {

    private static final String cipherKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String encryptValue(String value) {
        return AppContext.getPushToken() + CryptoUtil.encrypt(value, cipherKey);
    }

    public static String decryptValue(String value) {
        // Expects bare ciphertext, without the push-token prefix that encryptValue adds.
        return CryptoUtil.decrypt(value, cipherKey, "0000000000000000");
    }

    public static boolean deleteCacheFile(Context context, String fileName) {
        return context.deleteFile(fileName);
    }

    public static boolean fileExists(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).exists();
    }

    public static void writeFile(Context context, String fileName, String content) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset; on any failure the possibly partial file
            // is deleted.
            out.write(content.getBytes());
        } catch (Exception e) {
            deleteCacheFile(context, fileName);
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readFile(Context context, String fileName) {
        StringBuilder content = new StringBuilder();
        FileInputStream in = null;
        try {
            in = context.openFileInput(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            // Lines are joined without their line breaks, so multi-line content comes back as a
            // single line.
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }


    public static String decryptPrefixedValue(String raw) {
        String prefix = AppContext.getPushToken();
        // Empty input and text without the prefix are returned untouched, so values written
        // without encryptValue can still be read.
        if (!TextUtils.isEmpty(raw) && raw.startsWith(prefix)) {
            return CryptoUtil.decrypt(raw.substring(prefix.length()), cipherKey, "0000000000000000");
        }
        return raw;
    }

    public static void logOnlineParams(String message) {
        AppLog.log("COM-NewOnlineParams", message);
    }

    public static void logGameCallback(String message) {
        AppLog.log("COM-NewOnlineParams_gameCallback", message);
    }

    public static Map<String, Object> parseJsonToMap(String json) {
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return params;
        }
        try {
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<Map<String, Object>>() {}.getType();
            // Gson maps JSON numbers to Double for Object values, so {"n":1} yields n -> 1.0.
            Map<String, Object> map = gson.fromJson(json, type);
            if (map != null) {
                params = map;
            }
        } catch (Exception e) {
            logOnlineParams("JSON转ObjectMap失败: " + e.getMessage());
        }
        return params;
    }
}
