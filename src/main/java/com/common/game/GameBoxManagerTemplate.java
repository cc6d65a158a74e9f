/*
 * Default implementation whose methods only log. getInstance replaces it with the object from the
 * static getInstance of a class that it loads by name through reflection.
 */
package com.common.game;

import android.app.Application;

import androidx.annotation.Keep;

import com.common.common.UserApp;

import java.lang.reflect.Method;

/**
 * @功能: 游戏盒SDK管理类
 */
@Keep
public class GameBoxManagerTemplate {
    protected static final String TAG = "COM-GameBoxManager";
    public static GameBoxManagerTemplate getInstance() {
        // Each call repeats the reflective lookup. Any failure, such as the class being absent or
        // the result not being a GameBoxManagerTemplate, is printed and yields a new logging-only
        // instance.
        try {
            Class<?> templateClass = Class.forName("com.common.third.manager.GameBoxManager");
            Method getInstanceMethod = templateClass.getMethod("getInstance");
            GameBoxManagerTemplate instance = (GameBoxManagerTemplate) getInstanceMethod.invoke(null);
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
            return new GameBoxManagerTemplate();
        }
    }

    /**
     * 初始化SDK
     * @param application app实例
     */
    public void initSDK(Application application) {
        UserApp.LogD(TAG, "initSDK");
    }

    /**
     * 启动小游戏
     */
    public void launcherMiniGame(String token, MiniGameCallback callback) {
        UserApp.LogD(TAG, "launcherMiniGame:" + token);
    }
}
