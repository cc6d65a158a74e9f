/*
 * Holds a source value and a plan value parsed from the JSON config that UattConfigFacade returns.
 * The config is read once at construction; when it lacks the source key, init registers a callback
 * that waits for a later result. The callback parses data only while requestSwitch is on, so
 * setRequestSwitch(true) must come before that result arrives. The listener passed to init is the
 * one notified after a successful parse.
 */
package com.jh.utils;

import android.text.TextUtils;

import org.json.JSONObject;

import uatt.UattCallback;
import uatt.UattConfigFacade;

public class EncryptSouHelper {

    private static final String TAG = "EncryptSouHelper";
    private static final String SOURCE_KEY = "user_param4";
    private static final String PLAN_KEY = "user_param3";
    private String mSou = "";
    private String mPl = "";
    /**
     * Field initializers run before the constructor body, so the config is already read when the
     * constructor parses it.
     */
    private String mMediaStr = UattConfigFacade.getUattConfig();
    private EncryptSouListener encryptSouListener;

    private EncryptSouHelper() {
        if(!TextUtils.isEmpty(mMediaStr)){
            parseMediaData(mMediaStr);
        }
    }

    private boolean requestSwitch;

    private static volatile EncryptSouHelper INSTANCE;


    public static EncryptSouHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (EncryptSouHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EncryptSouHelper();
                }
            }
        }
        return INSTANCE;
    }

    private void parseMediaData(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            mSou = jsonObject.optString(SOURCE_KEY);
            // optString gives an empty string for a missing key; malformed JSON leaves the
            // previous values in place.
            mPl = jsonObject.optString(PLAN_KEY);
        } catch (Exception e) {
        }
    }

    public void init(EncryptSouListener listener) {
        encryptSouListener = listener;
        // A plain text check: a config that mentions the source key anywhere skips the callback,
        // even if its value is empty.
        if(TextUtils.isEmpty(mMediaStr) || !mMediaStr.contains(SOURCE_KEY)){
            setCallBack();
        }
    }

    private void setCallBack() {
        UattConfigFacade.registerCallback(new UattCallback() {
            @Override
            public void result(String content) {
                // A result with the switch off or with empty content is ignored and the listener
                // is not called.
                if (requestSwitch && !TextUtils.isEmpty(content)) {
                    parseMediaData(content);
                    if(encryptSouListener != null){
                        encryptSouListener.onMediaSuccess();
                    }
                }
            }
        });
    }

    public interface EncryptSouListener {
        void onMediaSuccess();
    }

    /**
     * 设置是否支持传参
     *
     * @param requestSwitch 配置接口开关
     */
    public void setRequestSwitch(boolean requestSwitch) {
        this.requestSwitch = requestSwitch;
        UattConfigFacade.setSupportUatt(requestSwitch);
    }

    /**
     * 投放渠道
     */
    public String getmSou() {
        return mSou == null ? "" : mSou;
    }


    /**
     * 投放计划
     */
    public String getmPl() {
        return mPl == null ? "" : mPl;
    }

    private void log(String content) {
    }
}
