/*
 * Contract for rank-list queries and uploads. Every method returns void and delivers its answer
 * through an IRanklistCallback, with a code and the server's JSON, instead of a return value.
 */
package com.common.route.ranklist;

/** Rank-list queries and uploads, found through the service locator. */
public interface RankListProvider {

    void queryRankList(String rankIndex, String userId, String friendData, int active, int startIndex, int endIndex, String scoreThreshold, String timestamp, IRanklistCallback callback);

    void queryUserRankList(String rankIndex, String userId, String region, int rankNumber, String extraInfo, String timestamp, IRanklistCallback callback);

    void queryRank(String rankIndex, String userId, IRanklistCallback callback);

    void addRankData(String rankIndex, String rankType, String userId, String userKey, String rankValue, String friendData, int active, IRanklistCallback callback);
}
