/*
 * Static helpers that take a LoginView together with an adapter or a dismiss callback, held in a
 * final class.
 */
package account.login;

import app.callback.DismissCallback;

import com.common.account.adapter.AbstractLoginAdapter;

public final class LoginUtils {

    // All helpers are no-ops.

    public static void attachAdapter(LoginView loginView, AbstractLoginAdapter adapter) {
    }

    public static void detachView(LoginView loginView) {
    }

    public static void bindRequest(LoginView loginView, DismissCallback callback) {
    }

    /**
     * Callers get false whatever view is passed, including null.
     */
    public static boolean isLoginEnabled(LoginView view) {
        return false;
    }

}
