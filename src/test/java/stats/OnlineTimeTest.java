package stats;

import org.junit.Test;
import org.junit.runner.RunWith;

import onlinetime.OnlineTimeAgent;

/** Online time: while the game is in the foreground, the agent's poll counts the time and reports app_run. */
@RunWith(start.AppRunner.class)
public class OnlineTimeTest extends StatsTestSupport {

    @Test
    public void foregroundTimeIsCountedByThePoll() {
        startGame();
        idle(25_000);
        // The agent polls every 20 s and adds the device time gone by since it last counted.
        waitFor("the poll", 120, () -> liveTime() >= 25);
        awaitEvent("app_run", run -> run.get("_duration").getAsInt() >= 25);
    }

    static long liveTime() {
        return Long.parseLong(OnlineTimeAgent.getInstance().getSavedLiveTime());
    }
}
