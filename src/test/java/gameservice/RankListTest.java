/*
 * Drives RankListHelper's add and query calls and reads each answer from GameMessages.callbacks(0,
 * id). addRankData answers as 35, queryRank as 34, queryUserRankList as 36 and queryRankList as
 * 37. Each answer is awaited by its index among the answers of that id, and answer() parses its
 * result JSON.
 */
package gameservice;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import ranklist.RankListHelper;
import start.AppRunner;
import start.GameMessages;

/** The game's rank lists (RankListHelper), each answer reaching the game as 34-37. */
@RunWith(AppRunner.class)
public class RankListTest extends GameServiceTestSupport {

    @Test
    public void scoresAreRankedAndReadBackByTheGame() throws Exception {
        startApp();
        // Scores 120, 300 and 200 go to u1, u2 and u3 on list weekly; all three adds must answer
        // with code 0.
        RankListHelper.addRankData("weekly", "1", "u1", "Ann", "120", "", 1, null);
        RankListHelper.addRankData("weekly", "1", "u2", "Bob", "300", "", 1, null);
        RankListHelper.addRankData("weekly", "1", "u3", "Cid", "200", "", 1, null);
        waitFor("three scores added", () -> GameMessages.callbacks(0, "35").size() == 3);
        for (JSONObject added : GameMessages.callbacks(0, "35")) {
            assertEquals(0, added.getInt("code"));
        }

        RankListHelper.queryRankList("weekly", "u1", "", 1, 0, 9, "", "0", null);
        // Ranked from the highest score down: 300, 200, 120 gives u2, u3, u1.
        assertEquals("[u2, u3, u1]", users(answer("37", 0)).toString());
        RankListHelper.queryRank("weekly", "u3", null);
        // u3, with 200, is second.
        assertEquals(2, answer("34", 0).getInt("rank"));
        Object[] heard = new Object[2];
        // This query also takes a callback, which must receive code 0 and the very same JSON
        // string the game is sent.
        RankListHelper.queryUserRankList("weekly", "u1", "", 1, "", "0", (code, result) -> {
            heard[0] = code;
            heard[1] = result;
        });
        JSONObject around = answer("36", 0);
        // With u1 last of three, the list around u1 holds only u3 and then u1.
        assertEquals("[u3, u1]", users(around).toString());
        assertEquals(0, heard[0]);
        assertEquals(around.toString(), heard[1]);

        // An unknown list is empty; a score that is no number is refused.
        RankListHelper.queryRankList("monthly", "u1", "", 1, 0, 9, "", "0", null);
        // Index 1, as this is the second answer of 37; the unknown list still answers with code 0.
        assertEquals(0, answer("37", 1).getJSONArray("list").length());
        RankListHelper.addRankData("weekly", "1", "u4", "Dee", "lots", "", 1, null);
        waitFor("the refusal", () -> GameMessages.callbacks(0, "35").size() == 4);
        // The refusal is the fourth add answer and has code 1, which answer() can't read because
        // it requires code 0.
        assertEquals(1, GameMessages.callbacks(0, "35").get(3).getInt("code"));
    }

    /** The result of the index-th answer of the method, waiting for it; its code must be 0. */
    private static JSONObject answer(String methodId, int index) throws Exception {
        // Waits until there are at least index + 1 answers of that id.
        waitFor("answer " + methodId, () -> GameMessages.callbacks(0, methodId).size() > index);
        JSONObject params = GameMessages.callbacks(0, methodId).get(index);
        assertEquals(0, params.getInt("code"));
        // The result field is itself a JSON string, parsed here.
        return new JSONObject(params.getString("result"));
    }

    /**
     * The list's userIds, in the order the answer gives them.
     */
    private static List<String> users(JSONObject result) throws Exception {
        List<String> users = new ArrayList<>();
        JSONArray list = result.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            users.add(list.getJSONObject(i).getString("userId"));
        }
        return users;
    }
}
