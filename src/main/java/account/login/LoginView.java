/*
 * Contract for a login screen that can be shown, queried for visibility, given an adapter and
 * messages, started and finished.
 */
package account.login;

import app.callback.DismissCallback;

import com.common.account.adapter.AbstractLoginAdapter;

public interface LoginView  {

    void startLogin(DismissCallback dismissCallback);

    void show();

    void finish();

    void showMessage(String message);

    boolean isShowing();

    void setLoginAdapter(AbstractLoginAdapter loginAdapter);

}
