/*
 * Keeps one process-wide lookup of ad SDK handler objects keyed by ad unit id. There is a separate
 * map for each of the three handler kinds, so one id can hold one handler of each kind at the same
 * time. Callers store a handler with the matching put method and later fetch it with the matching
 * get method. The maps are plain HashMaps reached through the single instance from getInstance.
 */
package ads.cache;

import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;

import java.util.HashMap;
import java.util.Map;

public final class AdHandlerRegistry {

    private Map<String, MBRewardVideoHandler> rewardVideoHandlers = new HashMap<>();
    private Map<String, MBInterstitialVideoHandler> interstitialVideoHandlers = new HashMap<>();
    private Map<String, MBNewInterstitialHandler> newInterstitialHandlers = new HashMap<>();


    /**
     * The nested Holder class is loaded on the first call, so the instance is created lazily and
     * only once, with JVM class initialization ensuring a single construction across threads.
     */
    public static AdHandlerRegistry getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * Each map keeps one handler per ad unit id, so putting the same id again replaces the earlier
     * handler.
     */
    public void putRewardVideoHandler(String adUnitId, MBRewardVideoHandler handler) {
        if (rewardVideoHandlers != null) {
            rewardVideoHandlers.put(adUnitId, handler);
        }
    }

    public void putNewInterstitialHandler(String adUnitId, MBNewInterstitialHandler handler) {
        if (newInterstitialHandlers != null) {
            newInterstitialHandlers.put(adUnitId, handler);
        }
    }

    public void putInterstitialVideoHandler(String adUnitId, MBInterstitialVideoHandler handler) {
        if (interstitialVideoHandlers != null) {
            interstitialVideoHandlers.put(adUnitId, handler);
        }
    }

    /**
     * A null result means nothing was stored under this id, or a null handler was stored for it.
     */
    public MBRewardVideoHandler getRewardVideoHandler(String adUnitId) {
        if (rewardVideoHandlers != null && rewardVideoHandlers.containsKey(adUnitId)) {
            return rewardVideoHandlers.get(adUnitId);
        }
        return null;
    }

    public MBInterstitialVideoHandler getInterstitialVideoHandler(String adUnitId) {
        if (interstitialVideoHandlers != null && interstitialVideoHandlers.containsKey(adUnitId)) {
            return interstitialVideoHandlers.get(adUnitId);
        }
        return null;
    }

    public MBNewInterstitialHandler getNewInterstitialHandler(String adUnitId) {
        if (newInterstitialHandlers != null && newInterstitialHandlers.containsKey(adUnitId)) {
            return newInterstitialHandlers.get(adUnitId);
        }
        return null;
    }

    private AdHandlerRegistry() {}

    private static final class Holder {
        private static final AdHandlerRegistry INSTANCE = new AdHandlerRegistry();
    }
}
