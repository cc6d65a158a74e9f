/*
 * Looks up the BanhaoProvider from ServiceLocator on every call and forwards to it; when no
 * provider is registered, showBanhao does nothing and getBanhaoText returns an empty string.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;

import com.common.route.banhao.BanhaoProvider;

import locator.ServiceLocator;

/**
 * 版号工具类
 */

public class BanhaoUtils {

    public static void showBanhao(Context context) {
        BanhaoProvider banhaoProvider = ServiceLocator.getInstance().getProvider(BanhaoProvider.class);
        if (null != banhaoProvider) {
            banhaoProvider.showBanhao(context);
        }
    }

    /**
     * 获取游戏内版号信息
     */
    public static String getBanhaoText(Activity context) {
        BanhaoProvider banhaoProvider = ServiceLocator.getInstance().getProvider(BanhaoProvider.class);
        if (null != banhaoProvider) {
            return banhaoProvider.getBanhaoInGame(context);
        }
        return "";
    }

}
