package defaults;

import com.common.route.account.AccountLoginProvider;

/**
 * The bodies of {@link AccountLoginProvider}'s default methods: logins that only other modules
 * offer (a forced login, an interrupt view, a third-party SDK login), none in this app.
 */
public final class AccountLoginDefaults {

    private AccountLoginDefaults() {
    }

    public static void forceLogin(AccountLoginProvider provider) {
    }

    public static void removeInterruptView(AccountLoginProvider provider) {
    }

    public static void serverLoginThirdSDK(AccountLoginProvider provider) {
    }
}
