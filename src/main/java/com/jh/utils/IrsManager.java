package com.jh.utils;

import android.text.TextUtils;

import com.synovan.adapters.LevelPlayInterstitialAdapter;

import l1.AdNetworkConfig;
import l1.AdzConfig;

/**
 * The report ids of LevelPlay (ironSource) fills: an ad of ironSource itself is reported under the
 * line's ad unit, an ad of a network mediated inside LevelPlay under its instance.
 */
public class IrsManager {
    private static final IrsManager INSTANCE = new IrsManager();

    public static IrsManager getInstance() {
        return INSTANCE;
    }

    /** The id the fill of network's instanceId in unitId is reported under. */
    public String getIrsBiddingReportPid(String network, String instanceId, AdzConfig adzConfig, String unitId, boolean isBidding) {
        if (AdNameUtils.isLevelPlayMainNetworkName(network) || TextUtils.isEmpty(instanceId)) {
            return unitId;
        }
        return instanceId;
    }

    /** The mediated unit childPid of unitId, null when unitId itself served. */
    public AdNetworkConfig getIrsVirIdsByUnitid(String childPid, String unitId) {
        if (TextUtils.isEmpty(childPid) || childPid.equals(unitId)) {
            return null;
        }
        return new AdNetworkConfig(childPid, LevelPlayInterstitialAdapter.ADPLAT_ID);
    }
}
