package account;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.AccountLoginAdapterProvider;
import com.common.account.bean.LoginIconBean;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginNetUtils;

import java.util.HashMap;

/**
 * A third-party login module as another library would offer it (its platform sign-in left out: it
 * logs in with a given open id), registered through the service locator.
 */
class ThirdPartyLoginAdapter extends AbstractLoginAdapter implements AccountLoginAdapterProvider {

    String openId = "g-1";

    @Override
    public LoginFormat getLoginFormat() {
        return LoginFormat.GOOGLE;
    }

    @Override
    public LoginIconBean getIconBean() {
        return new LoginIconBean("login_notice_blue", "login_notice_blue");
    }

    @Override
    public void login(String value, String password) {
        super.login(value, password);
        showLoading(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", getType());
        params.put("subType", getSubType());
        params.put("openId", openId);
        params.put("name", "Player " + openId);
        if (hasNetWork(loginServerResultTip)) {
            LoginNetUtils.getInstance().loginConditional(false, params, loginServerResultTip);
        }
    }
}
