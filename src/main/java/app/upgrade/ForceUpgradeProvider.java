/*
 * Shows the force-update dialog when the online config value ForceUpgrade equals "1", and waits
 * for the config fetch if it has not finished. startCheck() is the entry point. checkAndShow()
 * reads the flag and UpgradeAppID and, if the activity is still alive, builds a new dialog and
 * shows it on the UI thread with a ForceUpgradeDismissListener attached. The app_force_upgrade
 * event is sent with state "1" when the dialog shows and state "2" when the update button fires.
 */
package app.upgrade;

import android.app.Activity;
import android.text.TextUtils;

import app.dialog.ForceUpdateDialog;

import com.common.common.CommonConfigUtils;
import com.common.common.utils.AppLog;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.EventTracker;
import com.common.route.upgrade.ForceUpdateProvider;

import java.util.HashMap;

import config.OnlineConfig;
import config.OnlineConfigListener;

/**
 * 提供强制升级页面展示能力的类
 * 强制升级弹窗的 事件上报由该类提供
 */
public class ForceUpgradeProvider implements ForceUpdateProvider {
    static String TAG = "COM-ForceUpdateProvider";

    private ForceUpdateDialog dialog;
    /**
     * Becomes non-empty once checkAndShow() has read it, after which startCheck() skips the
     * config-fetched check.
     */
    private String forceUpgradeFlag = null;
    String upgradeAppId = null;

    /**
     * 强制升级弹窗展示上报
     */
    private void reportDialogShown() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("state", "1");
        EventTracker.sendEventWithParamsDefault("app_force_upgrade", params);
        AppLog.d(TAG, "强制升级弹窗展示事件上报");
    }

    /**
     * 强制升级弹窗跳转事件上报
     */
    final void reportDialogSkipped() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("state", "2");
        EventTracker.sendEventWithParamsDefault("app_force_upgrade", params);
        AppLog.d(TAG, "强制升级弹窗跳转事件上报");
    }

    private void showDialog(Activity activity) {
        dialog = new ForceUpdateDialog(activity);
        dialog.setOnDismissListener(new ForceUpgradeDismissListener(this, activity));
        reportDialogShown();
        dialog.show();
    }

    private void checkAndShow(Activity activity) {
        // The flag is stored before the checks below, so a later startCheck() takes the direct
        // path even if this call showed nothing.
        forceUpgradeFlag = CommonUtils.parseString(
                CommonConfigUtils.getOnlineConfigParams("ForceUpgrade"), null
        );
        if (activity == null
                || activity.isFinishing()
                || !TextUtils.equals(forceUpgradeFlag, "1")) {
            return;
        }

        upgradeAppId = CommonUtils.parseString(
                CommonConfigUtils.getOnlineConfigParams("UpgradeAppID"), null);

        // The activity is captured by the lambda, and a new dialog replaces the previous field
        // value on every call.
        activity.runOnUiThread(()-> showDialog(activity));
    }

    private void waitForConfigThenCheck(Activity activity) {
        OnlineConfig.addConfigSuccessListener(new OnlineConfigListener() {
            @Override
            public void onConfigSuccess() {
                AppLog.d(TAG, "收到在线参数成功回调，重试升级判断");
                // The listener removes itself inside the callback, so one successful fetch
                // triggers exactly one check.
                OnlineConfig.removeConfigSuccessListener(this);
                checkAndShow(activity);
            }
        });
    }

    @Override
    public boolean isShowing() {
        // Returns false before any dialog has been created.
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void startCheck(Activity activity) {
        if (!TextUtils.isEmpty(forceUpgradeFlag)) {
            checkAndShow(activity);
        } else {
            if (OnlineConfig.isConfigFetched()) {
                checkAndShow(activity);
            } else {
                AppLog.d(TAG, "未拉到在线参数结果，添加在线参数回调事件");
                waitForConfigThenCheck(activity);
            }
        }
    }

}
