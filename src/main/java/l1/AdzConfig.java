package l1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import records.PurchaseRecord;

/**
 * One ad placement ("adz") of the app's ad configuration: its code and type, the networks that
 * serve it and its timing and reporting values. Read from the ad config file by
 * {@link com.jh.sdk.AdConfigManager}; times are in seconds.
 */
public class AdzConfig {
    public int adzType;
    public String adzCode = "";
    public String adzId = "";
    /** 0 = served by the app's own ad stack. */
    public int adzUnionType;
    /** Request mode: 777/666 cluster, 168 mix, 832 repeat explore, else waterfall groups. */
    public int reqOpzRule;
    public String adzUnionIdVals = "";
    public int setId;
    public int flowGroupId;
    public int rotaId;
    public String adzReserved = "";
    public String setReserved = "";
    public String flowGroupReserved = "";
    public String rotaReserved = "";
    public double skipOutTime;
    public double reqOutTime;
    public double reqInterTime;
    public Map<String, String> customParams = new HashMap<>();
    public List<AdPlatConfig2> adPlatDistribConfigs = new ArrayList<>();
    public List<AdPlatConfig2> outAdPlatDistribConfigs = new ArrayList<>();
    /** The bidding networks of the placement. */
    public List<AdPlatConfig2> bidPlatVirIds = new ArrayList<>();
    /** Per network name: the revenue records that filter out-of-range revenue reports. */
    public HashMap<String, PurchaseRecord> priceFilterMap = new HashMap<>();

    public AdzConfig(int adzType, String adzCode) {
        this.adzType = adzType;
        this.adzCode = adzCode;
    }

    @Override
    public String toString() {
        return "AdzConfig{" + adzCode + ", type " + adzType + ", rule " + reqOpzRule + "}";
    }
}
