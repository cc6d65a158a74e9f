package ability;

import android.util.Log;

import com.common.apm.bean.EventBean;
import com.common.apm.interfaces.EventDataReportInterface;
import com.common.apm.option.OptionConfig;

import report.UniversalDataHelper;
import util.ApmLogger;
import util.AppContext;

/**
 * The path every crash and error event takes: the sampling check, the common fields, then the
 * app's report interface. A report that throws is kept as a log file, sent on the next start.
 */
public class GeneralReportAbility {

    private static final String TAG = "GeneralReportAbility";
    private static final GeneralReportAbility INSTANCE = new GeneralReportAbility();

    private OptionConfig optionConfig;

    public static GeneralReportAbility getInstance() {
        return INSTANCE;
    }

    public void register(OptionConfig optionConfig) {
        this.optionConfig = optionConfig;
    }

    /**
     * @param category the sampling category, also the saved log's project name
     * @param sampling percentage of devices that report this category
     */
    public void report(EventBean bean, String category, int sampling, boolean isJava) {
        EventDataReportInterface reportInterface = optionConfig == null ? null : optionConfig.getDataReportInterface();
        if (reportInterface == null) {
            ApmLogger.log(TAG, "no report interface, " + bean.getEventName() + " dropped", Log.WARN);
            return;
        }
        if (!isSampled(sampling)) {
            ApmLogger.log(TAG, category + " not sampled on this device (" + sampling + "%)", Log.DEBUG);
            return;
        }
        UniversalDataHelper.getInstance(optionConfig).putCommonFields(bean);
        try {
            reportInterface.eventDataReport(bean, isJava);
        } catch (RuntimeException e) {
            ApmLogger.log(TAG, "report failed, saved for the next start: " + e, Log.WARN);
            AppContext.saveFailLog(optionConfig.getContext(), category, bean.getEventName() + "\n" + bean.fieldsToString());
        }
    }

    /** A device is in the sample when its id falls in the first {@code sampling} of 100 buckets. */
    private boolean isSampled(int sampling) {
        if (sampling >= 100) {
            return true;
        }
        String deviceId = optionConfig.getDeviceId();
        int bucket = ((deviceId == null ? 0 : deviceId.hashCode()) & 0x7fffffff) % 100;
        return bucket < sampling;
    }
}
