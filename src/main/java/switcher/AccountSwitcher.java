package switcher;

import com.common.account.utils.LoginEventTracker;

import gamelogin.GameLoginApi;

/**
 * Changes the logged-in account: forgets the current login and opens the login choice.
 */
public class AccountSwitcher {

    private AccountSwitcher() {
    }

    private static class Holder {
        private static final AccountSwitcher INSTANCE = new AccountSwitcher();
    }

    public static AccountSwitcher getInstance() {
        return Holder.INSTANCE;
    }

    public void changeAccount() {
        LoginEventTracker.reportEvent(LoginEventTracker.switchAccountEvent);
        GameLoginApi.getInstance().clearLogin();
        GameLoginApi.getInstance().showLoginUi();
    }
}
