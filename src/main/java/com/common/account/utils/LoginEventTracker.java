/*
 * Sends login-related analytics events through EventTracker. Each report method packs its
 * arguments into a params map under fixed keys and sends it under one of the event names held in
 * the static fields. Those names are produced by StringDecoder.decode when the class loads, and
 * every send passes 1 as its last argument.
 */
package com.common.account.utils;

import android.text.TextUtils;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import com.common.common.utils.EventTracker;

import com.common.common.StringDecoder;

import java.util.HashMap;
import java.util.List;

public class LoginEventTracker {

   /**
    * Each event name constant is decoded once at class load and shared by all callers.
    */
   public static final String loginErrorEvent = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String registerEvent = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String cancelEvent = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String loginSuccessEvent = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String loginFailEvent = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  errorEvent = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String switchAccountEvent = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String logoutEvent = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String exitEvent = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 埋点上报错误信息
     */
    public static void reportError(String eventName,String errorMsg){
        // The error is sent under errorEvent, and the caller's own event name travels in the name
        // parameter.
        HashMap<String,Object> params = new HashMap<>();
        params.put("name",eventName);
        params.put("error_msg",errorMsg);
        EventTracker.sendEventWithParams(errorEvent,params,1);
    }

    /**
     * 取消登录事件
     */
    public static void reportCancel(String element){
        HashMap<String,Object> params = new HashMap<>();
        params.put("name",element);
        EventTracker.sendEventWithParams(cancelEvent,params,1);
    }

    /**
     * Sends the given event name on its own, with no params map.
     */
    public static void reportEvent(String event){
        EventTracker.sendRawEvent(event,1);
    }

    /**
     * 登录失败事件
     * @param eventName 事件名称
     * @param msg 错误信息
     */
    public static void reportFail(String eventName,String msg){
        // Same shape as reportError but sent under loginFailEvent, so failures and general errors
        // are counted apart.
        HashMap<String,Object> params = new HashMap<>();
        params.put("name",eventName);
        params.put("error_msg",msg);
        EventTracker.sendEventWithParams(loginFailEvent,params,1);
    }

    /**
     * 上报登录成功事件，有 openId 时一并上报
     */
    public static void reportLoginSuccess(String eventName, LoginResultBean loginResultBean){
        // loginResultBean must not be null; its data may be, in which case only name is sent.
        HashMap<String,Object> params = new HashMap<>();
        params.put("name",eventName);

        LoginDateBean data = loginResultBean.getData();
        if (data != null){
            // The user id goes under a decoded key; a null user id is still put into the map.
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}),data.getUserId());
            List<LoginAccountInfo> accountInfo = data.getAccountInfo();
            if (accountInfo != null && !accountInfo.isEmpty()){
                // Only the first account's open id is reported, and only when non-empty; e.g. with
                // two accounts the second one's id is never sent.
                String openId = accountInfo.get(0).getOpenId();
                if (!TextUtils.isEmpty(openId)){
                    params.put("_open_id",openId);
                }
            }
        }
        EventTracker.sendEventWithParams(loginSuccessEvent,params,1);
    }
}
