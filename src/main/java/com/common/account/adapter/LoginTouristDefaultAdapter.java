/*
 * Tourist login: shows the loading indicator, then sends only type and subType, with no token,
 * through LoginNetUtils.loginConditional with false as the first argument; replies go to the base
 * class handler loginServerResultTip.
 */
package com.common.account.adapter;

import com.common.account.bean.LoginIconBean;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginNetUtils;

import java.util.HashMap;

/**
 * 游客默认登录
 * com.common.account.adapter.LoginTouristDefaultAdapter
 */
public class LoginTouristDefaultAdapter extends AbstractLoginAdapter {


    @Override
    public LoginIconBean getIconBean() {
        // The same drawable name is passed for both icon fields.
        return new LoginIconBean("login_to", "login_to");
    }

    @Override
    public LoginFormat getLoginFormat() {
        return LoginFormat.TU;
    }

    @Override
    public void login(String value, String confirmStr) {
        super.login(value, confirmStr);
        showLoading(true);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", getType());
        hashMap.put("subType", getSubType());

        if (hasNetWork(loginServerResultTip)) {
            LoginNetUtils.getInstance().loginConditional(false, hashMap, loginServerResultTip);
        }
    }
}
