package ability;

import android.util.Log;

import com.common.apm.bean.EventBean;
import com.common.apm.option.OptionConfig;

/**
 * Errors that do not end the app: caught Java exceptions (type 1) and the game engine's script
 * exceptions (their own type). Both are sampled as "Error".
 */
public class U3dReportAbility {

    private static final U3dReportAbility INSTANCE = new U3dReportAbility();

    public OptionConfig optionConfig;

    public static U3dReportAbility getInstance() {
        return INSTANCE;
    }

    public void report(Throwable throwable) {
        EventBean bean = new EventBean("apm_error", 1, Log.getStackTraceString(throwable));
        bean.put("exception_type", 1);
        bean.put("error_type", throwable.getClass().getName());
        bean.put("error_msg", String.valueOf(throwable.getMessage()));
        bean.put("error_stack", bean.getCrashStack());
        bean.put("thread_name", Thread.currentThread().getName());
        GeneralReportAbility.getInstance().report(bean, "Error", optionConfig.getErrorSampling(), true);
    }

    public void report(int exceptionType, String condition, String stackTrace, String threadName, boolean entersBackStageTime) {
        EventBean bean = new EventBean("apm_error", exceptionType, stackTrace);
        bean.put("exception_type", exceptionType);
        bean.put("error_msg", condition);
        bean.put("error_stack", stackTrace);
        bean.put("thread_name", threadName);
        bean.put("in_background", entersBackStageTime);
        GeneralReportAbility.getInstance().report(bean, "Error", optionConfig.getErrorSampling(), false);
    }
}
