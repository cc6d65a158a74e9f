package gameservice;

import static org.junit.Assert.assertEquals;

import com.common.route.ranklist.IRanklistCallback;
import com.common.route.ranklist.RankListProvider;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import locator.ServiceLocator;
import ranklist.RankListHelper;
import start.AppRunner;

/** Rank-list queries reach the registered rank-list provider (none is in this app: the test registers one). */
@RunWith(AppRunner.class)
public class RankListTest {

    @Test
    public void queriesReachTheProvider() {
        List<String> calls = new ArrayList<>();
        ServiceLocator.getInstance().register(RankListProvider.class, (RankListProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{RankListProvider.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.asList(args).subList(0, args.length - 1));
                    return null;
                }));
        IRanklistCallback callback = new IRanklistCallback() {
        };
        RankListHelper.queryRankList("1", "u1", "", 1, 0, 9, "100", "t", callback);
        RankListHelper.queryUserRankList("1", "u1", "eu", 10, "", "t", callback);
        RankListHelper.queryRank("1", "u1", callback);
        RankListHelper.addRankData("1", "score", "u1", "k", "250", "", 1, callback);

        assertEquals(Arrays.asList(
                "queryRankList[1, u1, , 1, 0, 9, 100, t]",
                "queryUserRankList[1, u1, eu, 10, , t]",
                "queryRank[1, u1]",
                "addRankData[1, score, u1, k, 250, , 1]"), calls);
    }
}
