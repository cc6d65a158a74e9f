package stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stats.OnlineTimeTest.liveTime;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Online time rules: leaving the game settles the time counted so far, the levels are reported as
 * the total passes their thresholds (1 min, 5 min, ...), and time in the background is not counted.
 */
@RunWith(start.AppRunner.class)
public class OnlineTimeLevelsTest extends StatsTestSupport {

    @Test
    public void leavingSettlesTheTimeAndLevelsFollowTheTotal() {
        startGame();
        idle(61_000);
        game.pause().stop();
        long first = liveTime();
        assertTrue("counted " + first, first >= 61);
        assertEquals(1, awaitEvent("app_run_level").get("level").getAsInt());

        idle(120_000);
        game.restart().resume();
        idle(240_000);
        game.pause().stop();
        long second = liveTime();
        // 240 s more in the game; the 120 s in the background are not counted.
        assertTrue("counted " + second, second >= first + 240 && second < first + 270);
        awaitEvent("app_run_level", level -> level.get("level").getAsInt() == 2);
        assertEquals(2, received("app_run_level").size());
    }
}
