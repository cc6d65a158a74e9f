package ability;

import android.util.Log;

import com.common.apm.bean.EventBean;
import com.common.apm.option.OptionConfig;

/**
 * Java crash capture: the default uncaught-exception handler. It reports the crash (type 0), then
 * passes it on to the handler that was in place before.
 */
public class CrashJavaReportAbility implements Thread.UncaughtExceptionHandler {

    public static volatile CrashJavaReportAbility instance;

    public OptionConfig optionConfig;
    public boolean registered;
    public Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            EventBean bean = new EventBean("apm_java_crash", 0, Log.getStackTraceString(throwable));
            bean.put("exception_type", 0);
            bean.put("error_type", throwable.getClass().getName());
            bean.put("error_msg", String.valueOf(throwable.getMessage()));
            bean.put("error_stack", bean.getCrashStack());
            bean.put("thread_name", thread.getName());
            GeneralReportAbility.getInstance().report(bean, "Javacrash", optionConfig.getJavaCrashSampling(), true);
        } catch (Throwable e) {
            Log.e("CrashJavaReportAbility", "crash report failed", e);
        } finally {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
