/*
 * Creates login views by tag on the top activity and tracks them. showViewWithCallback builds a
 * view for a tag, binds the callback through startLogin and then displays the view through
 * showMessage. refreshViews and finishViews find existing views by the same tag in the decor view.
 * Built-in tags map to the view classes in this package, and any other tag goes to the first
 * registered LoginProvider that accepts it. Before building, createView finishes the view found
 * with that tag, so the new view replaces it.
 */
package com.common.account.view;

import account.login.LoginProvider;
import account.login.LoginView;

import android.app.Activity;
import android.view.View;

import app.callback.DismissCallback;

import com.common.account.utils.AccountCommonUtils;

import java.util.List;

import locator.ServiceLocator;

public class LoginViewManager {

    /**
     * Provider list fetched from ServiceLocator on the first lookup and reused afterwards.
     */
    private List<LoginProvider> factories;

    private LoginViewManager() {

    }

    private LoginView createView(String tag) {
        // Without a top activity, no view is created and callers get null.
        Activity currAct = AccountCommonUtils.getTopActivity();
        if (currAct == null) {
            return null;
        }
        View existView = currAct.getWindow().getDecorView().findViewWithTag(tag);
        if (existView instanceof LoginView) {
            ((LoginView) (existView)).finish();
        }
        switch (tag) {

            case "loading_login_tag":
                return new LoginLoadingView(currAct, tag);
            case "loading_main_tag":
                return new MainLoadingView(currAct, tag);
            case "login_status_tag":
                return new LoginStatusView(currAct, tag);
            case "Cancellation_Check_tag":
                return new CancellationCheckView(currAct, tag);
            case "Cancellation_out_tag":
                return new CancellationOutView(currAct, tag);
            case "cancellation_success_tag":
                return new CancellationSuccessView(currAct, tag);
            case "login_offsite_tag":
                return new OffsiteLoginView(currAct, tag);
            case "login_out_tag":
                return new LogoutView(currAct, tag);
            case "bind_fail_exist_account":
                return new BindFailView(currAct, tag);
            case "user_security_tag":
                return new UserSecurityView(currAct, tag);
            default:
                // 其他 tag 交给注册的 provider 创建
                LoginProvider provider = findFactory(tag);
                if (provider != null) {
                    return provider.createLoginView(currAct, tag);
                }
        }
        return null;
    }

    private LoginProvider findFactory(String tag) {
        if (factories == null) {
            factories = ServiceLocator.getInstance().getServices(LoginProvider.class);
        }
        // Order matters: the first provider whose isSupported returns true wins, even if later
        // ones also accept the tag.
        for (LoginProvider factory : factories) {
            boolean supported = factory.isSupported(tag);
            if (supported) {
                return factory;
            }
        }
        return null;
    }


    /**
     * The holder class gives a lazy singleton, built once by class initialization on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final LoginViewManager INSTANCE = new LoginViewManager();
    }


    public static LoginViewManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public LoginView showView(String tag) {
        // An empty text and a null callback are the defaults.
        return this.showViewWithText(tag, "");
    }

    public LoginView showViewWithText(String tag, String text) {
        return this.showViewWithCallback(tag, text, null);
    }

    public LoginView showViewWithCallback(String tag, String text, DismissCallback callback) {

        LoginView view = createView(tag);
        if (view != null) {
            // The callback is bound before showMessage, so it is in place when the view is
            // displayed.
            view.startLogin(callback);
            view.showMessage(text);
        }
        return view;
    }

    public void refreshViews(String... tag) {

        Activity act = AccountCommonUtils.getTopActivity();
        if (act != null) {
            View dView = act.getWindow().getDecorView();
            View view;
            LoginView loginView;
            for (String s : tag) {
                view = dView.findViewWithTag(s);
                if (view instanceof LoginView) {
                    loginView = (LoginView) (view);
                    // Only views that report not showing get show(); LoginLoadingView always
                    // reports false.
                    if (!loginView.isShowing()) {
                        loginView.show();
                    }
                }
            }
        }

    }


    public void finishViews(String... tag) {
        Activity act = AccountCommonUtils.getTopActivity();
        if (act != null) {
            View dView = act.getWindow().getDecorView();
            View view;
            LoginView loginView;
            for (String s : tag) {
                view = dView.findViewWithTag(s);
                // Each LoginView found is finished, whatever its showing state; tags with no
                // matching view are skipped.
                if (view instanceof LoginView) {
                    loginView = (LoginView) (view);
                    loginView.finish();
                }
            }
        }
    }


}
