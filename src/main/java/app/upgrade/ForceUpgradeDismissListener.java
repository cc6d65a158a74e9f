/*
 * Runs when the force-update dialog's update button is pressed. It reports the skip event, then
 * opens a market page: for the configured app id when one is set, otherwise for this app's own
 * listing. upgradeAppId is read from the provider at that moment, as set by its most recent config
 * check.
 */
package app.upgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.common.common.utils.AppLog;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.UserFeedbackUtils;

class ForceUpgradeDismissListener implements DialogInterface.OnDismissListener {
    final ForceUpgradeProvider provider;
    final Activity activity;

    ForceUpgradeDismissListener(ForceUpgradeProvider provider,
                                        Activity activity) {
        this.provider = provider;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        provider.reportDialogSkipped();
        if (!TextUtils.isEmpty(provider.upgradeAppId)) {
            AppLog.d(ForceUpgradeProvider.TAG, "onDismiss: 跳转指定的页面 " + provider.upgradeAppId);
            UserFeedbackUtils.gotoMarketOrComment(activity, provider.upgradeAppId, VideoPromotionChecker.getChannelName(), false);
        } else {
            AppLog.d(ForceUpgradeProvider.TAG, "onDismiss:  跳转自己的商店页面 ");
            UserFeedbackUtils.gotoMarketForComment(activity);
        }
    }
}
