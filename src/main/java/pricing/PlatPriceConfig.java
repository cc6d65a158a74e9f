package pricing;

import l1.AdPlatConfig2;

/**
 * Price exploration state of one network in repeat-explore mode: the up and down rates of its
 * floor price, its cache limit and how many of its ads are cached. A rewarded video network
 * (adzType 4) may keep two ads cached, other formats one.
 */
public class PlatPriceConfig {
    private static final double UP_EXPLORE_RATE = 1.2;
    private static final double DOWN_EXPLORE_RATE = 0.8;
    private static final int MAX_REQ_FAIL_TIMES = 2;
    private final AdPlatConfig2 config;
    private final int maxCacheCount;
    private int currentCacheCount;
    private boolean hasAdShow;

    public PlatPriceConfig(AdPlatConfig2 config, int adzType) {
        this.config = config;
        this.maxCacheCount = adzType == 4 ? 2 : 1;
    }

    /** Takes over the running state (cache count, show mark) of the config it replaces. */
    public void resetConfig(PlatPriceConfig old) {
        if (old != null) {
            currentCacheCount = old.currentCacheCount;
            hasAdShow = old.hasAdShow;
        }
    }

    public AdPlatConfig2 getConfig() {
        return config;
    }

    public int getPlatId() {
        return config.platId;
    }

    public double getUpExploreRate() {
        return UP_EXPLORE_RATE;
    }

    public double getDownExploreRate() {
        return DOWN_EXPLORE_RATE;
    }

    public int getCurrentCacheCount() {
        return currentCacheCount;
    }

    public void updateCurrentCacheCount(int count) {
        currentCacheCount = Math.max(0, count);
    }

    public int getMaxCacheCount() {
        return maxCacheCount;
    }

    public int getMaxReqFailTimes() {
        return MAX_REQ_FAIL_TIMES;
    }

    public boolean hasAdShow() {
        return hasAdShow;
    }

    public void setHasAdShow(boolean hasAdShow) {
        this.hasAdShow = hasAdShow;
    }
}
