/*
 * Decides whether the age dialog appears, shows it through AgeDialogView, and then stores and
 * reports the answer. The stored IS_AGE_ABOVE_13 value drives the decision. "0", "3" and "4" count
 * as unanswered, while "1" and "2" are shown again only after adult_retry_interval or
 * child_retry_interval has passed. Before showing, the show time is saved and the value is set to
 * "4", so a dialog that never completes still counts as unanswered later. When the dialog closes,
 * the answer is kept in memory and in storage, reported, and passed to both the caller's callback
 * and the option listener.
 */
package app.upgrade;

import android.app.Activity;
import android.text.TextUtils;

import app.dialog.AgeDialogView;

import com.common.common.CommonConfigUtils;
import com.common.common.utils.AppLog;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.EventTracker;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import java.util.HashMap;

/**
 * 提供年龄弹窗展示能力的类
 * <p>
 * 年龄弹窗的事件上报由该类提供
 */
public class AgeProviderImpl implements AgeProvider {

    private AgeOptionListener optionListener;
    /**
     * age_control is read once on the first call and cached, so later changes to the online config
     * are not seen by this instance.
     */
    private String ageControlValue;


    /**
     * 获取是否需要展示弹窗
     *
     * @param controlValue 与云控参数 age_control 相同时才可能展示
     * @return 是否展示
     */
    private boolean shouldShowFor(String controlValue) {

        if (ageControlValue == null) {
            ageControlValue = CommonUtils.parseString(
                    CommonConfigUtils.getOnlineConfigParams("age_control"), "0");
        }

        // Example: age_control is "1", the caller passes "1", and the stored value is "3". The
        // dialog shows when age_dialog_interval is not 1, or when it is 1 and the one-interval
        // check passes.
        return TextUtils.equals(controlValue, ageControlValue) && (shouldShowByDialogInterval() || shouldRetryAfterAge());
    }

    private boolean hasIntervalPassed(int days) {
        long lastTapTime = SharedPreferencesUtil.getInstance().getLong("show_dialog_time", 0L);
        // Uses the time saved in showAge(). Before any dialog has been shown, the saved time falls
        // back to 0.
        return VideoPromotionChecker.compareTimestamps(lastTapTime, System.currentTimeMillis()) >= days;
    }

    /**
     * 判断是否命中弹窗间隔
     * @return 是否命中
     */
    private boolean shouldShowByDialogInterval() {
        int interval = CommonUtils.parseInt(CommonConfigUtils.getOnlineConfigParams("age_dialog_interval"), 0);
        String ageValue = getAgeValue();
        boolean outerHit = "0".equals(ageValue) || "3".equals(ageValue) || "4".equals(ageValue);
        // Only an interval setting of exactly 1 adds the elapsed-time check. Any other value lets
        // an unanswered state show every time.
        if (interval == 1) {
            return outerHit && hasIntervalPassed(1);
        } else {
            return outerHit;
        }
    }

    /**
     * 判断是否存在成人/儿童逻辑，并计算间隔是否命中
     * @return 间隔是否命中
     */
    private boolean shouldRetryAfterAge() {
        int day = 0;
        String value = getAgeValue();
        if (TextUtils.equals(value, "1")) {
            day = CommonUtils.parseInt(CommonConfigUtils.getOnlineConfigParams("adult_retry_interval"), 0);
        } else if (TextUtils.equals(value, "2")) {
            day = CommonUtils.parseInt(CommonConfigUtils.getOnlineConfigParams("child_retry_interval"), 0);
        }
        // Values other than "1" and "2" leave day at 0. A configured interval below 1 also returns
        // false, so a retry happens only with a positive interval.
        return day >= 1 && hasIntervalPassed(day);
    }

    /**
     * 上报年龄弹窗事件统计
     */
    private void onNewEvent(String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        EventTracker.sendEventWithParamsDefault("age_dialog", params);
    }

    /**
     * Holds the answer from this instance's dialog. It takes precedence over the stored value in
     * getAgeValue().
     */
    private String selectedAge ;

    @Override
    public String getAgeValue() {

        if (TextUtils.isEmpty(selectedAge)) {
            String age = SharedPreferencesUtil.getInstance().
                    getString("IS_AGE_ABOVE_13", "0");
            return age;
        }
        return selectedAge;
    }

    @Override
    public void setAgeOptionListener(AgeOptionListener l) {
        this.optionListener = l;
    }

    @Override
    public void showAge(final Activity activity, String controlValue, final ShowAgeCallBack callback) {
        //是否显示弹窗，根据规则确定
        if (shouldShowFor(controlValue)) {
            onNewEvent("age_dialog_show");
            AppLog.log("年龄弹窗展示");
            // The time is saved before the dialog appears, so the interval checks count from when
            // it was shown, not from when it was answered.
            SharedPreferencesUtil.getInstance().setLong("show_dialog_time", System.currentTimeMillis());
            // "4" marks a dialog that has been shown but not answered yet.
            // shouldShowByDialogInterval() counts it as unanswered.
            SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13",  "4");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AgeDialogView dialogView = new AgeDialogView(activity);
                    dialogView.show(new ShowAgeCallBack() {
                        @Override
                        public void ageFinish(String isAgeAbove13, Boolean isSelected) {
                            AppLog.log("年龄弹窗展示结束，年龄大于13：" + isAgeAbove13 + "\n");

                            selectedAge = isAgeAbove13;

                            SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", isAgeAbove13);
                            // "1" is reported as age_above_click, "2" as age_below_click, and any
                            // other value, such as the close icon's "3", as age_dialog_close.
                            if (TextUtils.equals(isAgeAbove13, "1")) {
                                onNewEvent("age_above_click");
                            } else if (TextUtils.equals(isAgeAbove13, "2")) {
                                onNewEvent("age_below_click");
                            } else {
                                onNewEvent("age_dialog_close");
                            }

                            if (callback != null) {
                                callback.ageFinish(isAgeAbove13, isSelected);
                            }
                            if (optionListener != null) {
                                // The option listener receives only isSelected, which
                                // AgeDialogView passes as true for all three buttons.
                                optionListener.onResult(isSelected);
                            }
                        }
                    });
                }
            });
        } else {
            // When no dialog is shown, the callback still runs, with the current age value and
            // isSelected false.
            if (callback != null) {
                callback.ageFinish(getAgeValue(), false);
            }
        }
    }
}
