/*
 * Maps the device's preferred locale to numeric country and script codes, using a JSON config
 * shipped as an asset. loadLocaleConfig reads app-locale-config.json once through readAssetText
 * and parses it with Gson into a LocaleBean, which every code lookup then consults.
 * getCountryCodeFromLocale and getScriptCode cache their first result in fields, including the
 * fallback values 999 and 0. Later calls therefore never re-read the config or the locale.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.Keep;

import json.JsonParser2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;

public class LocaleUtils {
    private static LocaleUtils instance;

    private LocaleUtils() {
    }

    public static LocaleUtils getInstance() {
        if (instance == null) {
            instance = new LocaleUtils();
        }
        return instance;
    }

    /**
     * Joins all lines with no separator, so line breaks are dropped. On an IOException it returns
     * whatever was read so far, which may be empty.
     */
    private static String readAssetText(String tpuFileName, Context context) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        InputStreamReader in = null;
        try {
            AssetManager assetManager = context.getAssets();
            in = new InputStreamReader(assetManager.open(tpuFileName));
            reader = new BufferedReader(in);
            String readed_line = "";
            while ((readed_line = reader.readLine()) != null) {
                sb.append(readed_line);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        String result = sb.toString();
        return result;
    }

    @Keep
    public static class LocaleBean {
        Map<String, Integer> country;
        Map<String, LocaleData> languages;
        int version;

        @Keep
        public static class LocaleData {
            /**
             * The script code used when none of the script keys occurs in the language tag.
             */
            int def;
            /**
             * Maps a substring to look for in the full language tag to its script code.
             */
            Map<String, Integer> script;

            public int getDef() {
                return def;
            }

            public Map<String, Integer> getScript() {
                return script;
            }

            public void setDef(int def) {
                this.def = def;
            }

            public void setScript(Map<String, Integer> script) {
                this.script = script;
            }
        }

        public Map<String, Integer> getCountry() {
            return country;
        }

        public Map<String, LocaleData> getLanguages() {
            return languages;
        }

        public int getVersion() {
            return version;
        }

        public void setCountry(Map<String, Integer> country) {
            this.country = country;
        }

        public void setLanguages(Map<String, LocaleData> languages) {
            this.languages = languages;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }

    private LocaleBean bean = null;
    private Integer countyCode = null;
    private Integer languageCode = null;

    /**
     * Parses once and caches the result. An empty or unreadable file leaves bean null, so the next
     * call tries again. A null parse result throws, and the callers below catch that.
     */
    private LocaleBean loadLocaleConfig(Context context) {
        if (bean == null) {
            String json = readAssetText("app-locale-config.json", context);
            if (!TextUtils.isEmpty(json)) {
                LocaleBean localeBean = JsonParser2.gson.fromJson(json, LocaleBean.class);
                if (localeBean != null) {
                    bean = localeBean;
                } else {
                    throw new RuntimeException("app-locale-config.json parse fail.");
                }
            }
        }
        return bean;
    }

    public int getCountryCode(Context context, String country) {
        try {
            LocaleBean localeBean = loadLocaleConfig(context);
            if (localeBean == null) {
                return 999;
            }
            Map<String, Integer> countryMap = localeBean.getCountry();
            int countyCode;
            // A region missing from the map falls back to a fixed fallback entry. If that entry is
            // missing too, unboxing its null throws and the catch returns 999.
            if (countryMap.containsKey(country)) {
                countyCode = countryMap.get(country);
            } else {
                countyCode = countryMap.get("");
            }
            return countyCode;
        } catch (Exception e) {
            AppLog.logInfo("COM-LocaleUtils", "app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
        }
        return 999;
    }

    /**
     * 获取语言缩写
     */
    public String getLanguageCode(Context context) {
        Locale locale = getLocale(context);
        String lang = locale.getLanguage();
        // Three language codes are replaced with fixed values; every other code from the preferred
        // locale passes through unchanged.
        switch (lang) {
            case "he": //希伯来语
                lang = "";
                break;
            case "yi": //意第绪语
                lang = "";
                break;
            case "id": //印尼语
                lang = "";
                break;
            default:
                break;
        }
        return lang;
    }

    /**
     * 根据国家获取国家code
     */
    public int getCountryCodeFromLocale(Context context) {
        // 999 is set before the lookup, so a missing config or an exception is cached and the
        // lookup is not tried again by this instance.
        if (countyCode == null) {
            countyCode = 999;
            try {
                //获取国家code
                String country = ChannelProvider.getInstance().getLocalRegion();
                LocaleBean localeBean = loadLocaleConfig(context);
                if (localeBean == null) {
                    return countyCode;
                }
                Map<String, Integer> countryMap = localeBean.getCountry();
                if (countryMap.containsKey(country)) {
                    countyCode = countryMap.get(country);
                } else {
                    countyCode = countryMap.get("");
                }

            } catch (Exception e) {
                AppLog.logInfo("COM-LocaleUtils", "app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
            }
        }
        return countyCode;
    }

    /**
     * 根据语言标签获取Script code
     */
    public int getScriptCode(Context context) {
        // 0 is cached up front, so a missing config, an unknown language or an exception leaves 0
        // for the rest of the process.
        if (languageCode == null) {
            languageCode = 0;
            try {
                String languageTag = getLanguageTag(context);
                LocaleBean localeBean = loadLocaleConfig(context);
                if (localeBean == null) {
                    return languageCode;
                }
                Map<String, LocaleBean.LocaleData> languages = localeBean.getLanguages();
                if (languageTag.length() >= 2) {
                    // Only the first two characters select the language, so zh-Hant-TW gives zh. A
                    // tag shorter than 2 characters keeps 0.
                    String language = languageTag.substring(0, 2);
                    LocaleBean.LocaleData localeData = languages.get(language);
                    if (localeData != null) {
                        Map<String, Integer> scriptMap = localeData.getScript();
                        if (scriptMap != null) {
                            for (String key : scriptMap.keySet()) {
                                // contains() matches the key anywhere in the tag, and the first
                                // match in the map's iteration order wins. For example, a key Hant
                                // matches zh-Hant-TW.
                                if (languageTag.contains(key)) {
                                    Integer value = scriptMap.get(key);
                                    languageCode = value;
                                    return languageCode != null ? languageCode : 0;
                                }
                            }
                        }
                        // No script key matched or there is no script map, so the language's
                        // default code is used.
                        int code = localeData.getDef();
                        languageCode = code;
                        return code;
                    }
                }
            } catch (Exception e) {
                AppLog.logInfo("COM-LocaleUtils", "app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
            }
        }
        return languageCode;
    }

    /**
     * 获取语言：en-US、zh-Hant-TW
     */
    public String getLanguageTag(Context context) {
        return getLocale(context).toLanguageTag();
    }

    /**
     * 获取系统首选的Locale
     */
    public Locale getLocale(Context context) {
        // From API 24 on, the first entry of the user's locale list is used; older versions use
        // the default Locale.
        return Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault();
    }
}
