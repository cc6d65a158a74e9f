/*
 * Logs in with the token held by AccountProcessor. login puts the token, type and subType in a map
 * and, when hasNetWork passes, sends it through LoginNetUtils.loginConditional with true as the
 * first argument. The server reply arrives at loginServerResult, which passes success to
 * notifyLoginSuccess, or on failure hides the loading indicator and reports the message built by
 * getServiceFailMsg.
 */
package com.common.account.adapter;

import app.login2.AccountProcessor;

import app.callback.LoginResultHandler;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginNetUtils;

import java.util.HashMap;

/**
 * token登录
 * com.common.account.adapter.LoginTokenAdapter
 */
public class LoginTokenAdapter extends AbstractLoginAdapter implements AccountLoginAdapterProvider {


    /**
     * 服务器请求结果
     */
    private final LoginResultHandler loginServerResult = new LoginResultHandler() {
        @Override
        public void onSuccess(LoginResultBean result) {
            log(" \u767b\u5f55\u6210\u529f");
            notifyLoginSuccess(result);
        }

        @Override
        public void onFail(String msg, String code) {
            log(" \u767b\u5f55\u5931\u8d25 loginFail code" + code + " msg " + msg);
            showLoading(false);
            notifyLoginFail(getServiceFailMsg(msg, code), code);
        }

        @Override
        public void offLine() {
            // Going offline is only logged, with no success or failure notice and no change to the
            // loading state.
            log(" offLine");
        }
    };

    @Override
    public LoginFormat getLoginFormat() {
        return LoginFormat.ATM;
    }

    @Override
    public void login(String noTouch, String reasonCode) {
        super.login(noTouch, reasonCode);
        HashMap<String, Object> param = new HashMap<>();
        param.put("token", AccountProcessor.getInstance().getToken());
        param.put("type", getType());
        param.put("subType", getSubType());
        if (hasNetWork(loginServerResult)) {
            LoginNetUtils.getInstance().loginConditional(true, param, loginServerResult);
        }

    }
}
