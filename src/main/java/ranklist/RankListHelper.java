/*
 * Static entry points that look up a RankListProvider through ServiceLocator on every call and
 * forward every argument and the callback unchanged. When no provider is registered the call is
 * silently dropped, so the callback is never invoked and the caller gets no error.
 */
package ranklist;

import com.common.route.ranklist.IRanklistCallback;
import com.common.route.ranklist.RankListProvider;

import locator.ServiceLocator;

public class RankListHelper {

    public static void queryRankList(String rankIndex, String userId, String friendData, int active, int startIndex, int endIndex, String scoreThreshold, String timestamp, IRanklistCallback callback) {
        // The provider is resolved on each call, so one registered after startup is used from the
        // next call onward.
        RankListProvider provider = ServiceLocator.getInstance().getService(RankListProvider.class);
        if (provider != null) {
            provider.queryRankList(rankIndex, userId, friendData, active, startIndex, endIndex, scoreThreshold, timestamp,callback);
        }
    }
    /**
     * Region, rankNumber and extraInfo are forwarded as given, and no argument is checked here.
     */
    public static void queryUserRankList(String rankIndex,String userId, String region, int rankNumber, String extraInfo,String timestamp,IRanklistCallback callback) {
        RankListProvider provider = ServiceLocator.getInstance().getService(RankListProvider.class);
        if (provider != null) {
            provider.queryUserRankList(rankIndex,userId,  region, rankNumber,  extraInfo, timestamp,callback);
        }
    }
    /**
     * Passes only the rank index, user id and callback to the provider.
     */
    public static void queryRank(String rankIndex,String userId,IRanklistCallback callback) {
        RankListProvider provider = ServiceLocator.getInstance().getService(RankListProvider.class);
        if (provider != null) {
            provider.queryRank(rankIndex,userId,callback);
        }
    }
    /**
     * The arguments pass through in declaration order, and rankValue stays a string with no
     * conversion here.
     */
    public static void addRankData(String rankIndex,
                                   String rankType,
                                   String userId,
                                   String userKey,
                                   String rankValue,
                                   String friendData,
                                   int active,
                                   IRanklistCallback callback) {
        RankListProvider provider = ServiceLocator.getInstance().getService(RankListProvider.class);
        if (provider != null) {
            provider.addRankData(rankIndex,rankType,userId,userKey,rankValue,friendData,active,callback);
        }
    }
}
