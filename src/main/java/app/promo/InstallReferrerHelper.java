/*
 * A lazily created singleton wrapping the InstallReferrerProvider found through ServiceLocator.
 * The provider is looked up once, when getInstance first builds the instance, and kept in a static
 * field. Each method checks that field for null, so with no provider, initReferrer and trackEvent
 * do nothing and getUtmSource returns an empty string.
 */
package app.promo;

import android.content.Context;

import com.common.route.installreferrer.InstallReferrerProvider;

import java.util.HashMap;

import locator.ServiceLocator;

public class InstallReferrerHelper {

    private static InstallReferrerProvider installReferrerProvider;
    private static volatile InstallReferrerHelper instance;

    private InstallReferrerHelper() {
        installReferrerProvider = ServiceLocator.getInstance().getProvider(InstallReferrerProvider.class);
    }

    public static InstallReferrerHelper getInstance() {
        // The volatile field lets this unlocked check see a fully built object, and the second
        // check inside the lock stops two threads from both constructing one.
        if (instance == null) {
            synchronized (InstallReferrerHelper.class) {
                if (instance == null) {
                    instance = new InstallReferrerHelper();
                }
            }
        }
        return instance;
    }

    public void initReferrer() {
        if (installReferrerProvider != null) {
            installReferrerProvider.initInstallReferrer();
        }
    }


    /**
     * 上报事件
     *
     * @param eventType 需要上报的事件类型
     */
    public void trackEvent(Context ctx, int eventType, HashMap<String, Object> eventValues) {
        if (installReferrerProvider != null) {
            installReferrerProvider.onEvent(ctx, eventType, eventValues);
        }
    }

    /**
     * 获取 投放来源信息
     *
     * @return 投放来源信息
     */
    public String getUtmSource() {
        if (installReferrerProvider != null) {
            return installReferrerProvider.getAdsUtmSource();
        }
        return "";
    }
}
