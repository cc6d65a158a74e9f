package report;

import com.common.apm.bean.EventBean;
import com.common.apm.interfaces.EventDataExtInterface;
import com.common.apm.option.OptionConfig;

import util.DeviceInfo;

/**
 * The fields every APM crash and error event carries.
 */
public class UniversalDataHelper {

    private static UniversalDataHelper instance;

    public final OptionConfig optionConfig;

    private UniversalDataHelper(OptionConfig optionConfig) {
        this.optionConfig = optionConfig;
    }

    public static synchronized UniversalDataHelper getInstance(OptionConfig optionConfig) {
        if (instance == null) {
            instance = new UniversalDataHelper(optionConfig);
        }
        return instance;
    }

    /** The APM's version, the OS version, total memory in MB, then the app's own fields. */
    public void putCommonFields(EventBean bean) {
        bean.put("apm_version", optionConfig.getSDKVersion());
        bean.put("_os_version", DeviceInfo.getOsVersion());
        bean.put("_memory_size", (int) (DeviceInfo.getTotalMemory(optionConfig.getContext()) / 1048576L));
        EventDataExtInterface ext = optionConfig.getEventDataExtInterface();
        if (ext != null) {
            bean.putAll(ext.getExtData());
        }
    }
}
