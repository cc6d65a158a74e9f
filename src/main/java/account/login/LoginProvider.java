/*
 * Login source contract: checks a params string and builds a matching LoginView.
 */
package account.login;

import android.content.Context;

import base.BaseLoginCallback;

public interface LoginProvider extends BaseLoginCallback {

    LoginView createLoginView(Context context, String params);

    boolean isSupported(String params);

}
