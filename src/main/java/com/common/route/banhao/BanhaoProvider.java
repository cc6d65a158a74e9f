package com.common.route.banhao;

import android.app.Activity;
import android.content.Context;

/**
 * Game licence-number (版号) display service, found through the service locator.
 */
public interface BanhaoProvider {
    void showBanhao(Context context);

    String getBanhaoInGame(Activity context);
}
