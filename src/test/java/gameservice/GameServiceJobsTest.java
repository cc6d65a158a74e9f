/*
 * Tests leaderboards and achievements through GoogleGameServiceProvider after
 * GameServiceTestSupport has started the app up to GameAct. Each test checks the intent the
 * provider starts for a result, with its request code and extras, and the statistics events that
 * reach StatsEndpoints, awaited with awaitEvents. The leaderboard test also shows that asking for
 * a board while signed out brings up the sign-in prompt instead of a board, and the install test
 * shows what happens when Play Games is not installed.
 */
package gameservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import start.AppRunner;
import start.StartProgram;

/** Leaderboards and achievements as the game calls them. */
@RunWith(AppRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the server stand-in's TLS fails with Conscrypt installed
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameServiceJobsTest extends GameServiceTestSupport {

    @Test
    public void submitsScoresAndShowsTheLeaderboard() throws Exception {
        startApp();
        installPlayGames();
        // Not signed in: asking for the board starts the sign-in instead.
        provider.showLeaderboards("1", 2);
        idle();
        // Accepting the prompt signs in: the status reads 1 afterwards, yet no board was started,
        // so that first request is dropped rather than held.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, provider.getAccountStatus());
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // Two scores, 120 then 80: the board's score extra must stay at 120, the higher one, while
        // doUpdate is logged once for each call.
        provider.updateScore("1", 120);
        provider.updateScore("1", 80);
        provider.showLeaderboards("1", 2);
        idle();

        // Signed in now, the board opens; board id "1" arrives as leaderboard_level, so the
        // provider maps the game's ids to board ids.
        ShadowActivity.IntentForResult board = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(9002, board.requestCode);
        assertEquals("leaderboard_level", board.intent.getStringExtra("leaderboard_id"));
        assertEquals(2, board.intent.getIntExtra("time_span", -1));
        assertEquals("the best score is kept", 120, board.intent.getLongExtra("score", 0));
        // Expected events: showLogin for the signed-out request, two doUpdate, then doShow for the
        // board.
        awaitEvents("leaderboard", "action", "showLogin");
        awaitEvents("leaderboard", "action", "doUpdate", 2);
        awaitEvents("leaderboard", "action", "doShow");
    }

    @Test
    public void offersToInstallPlayGames() throws Exception {
        startApp();
        // Play Games is not installed here; the Play Store is registered to handle https VIEW
        // intents, so the offer's Install button has something to open.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(store, filter);

        provider.showLeaderboards("1", 0);
        idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        // Install is the offer dialog's negative button.
        assertEquals("Install", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        StartProgram.save(offer.getWindow().getDecorView(), "gameservice-install.png");
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        Intent opened = shadowOf(game).getNextStartedActivity();
        // The tap opens the Play Games details page in the Play Store package.
        assertEquals("com.android.vending", opened.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.play.games", opened.getDataString());
        // showDialog is logged for the offer, then install for the tap.
        awaitEvents("leaderboard", "action", "showDialog");
        awaitEvents("leaderboard", "action", "install");
    }

    @Test
    public void unlocksAndShowsAchievements() throws Exception {
        startApp();
        installPlayGames();
        signIn(DialogInterface.BUTTON_POSITIVE);

        provider.unlockAchievements(0, "first_win", 0);
        // Type 0 unlocks first_win; type 1 adds steps to bottles_sorted, 3 and then 2, so the
        // steps bundle holds 5 and the second increment event records the running total of 5.
        provider.unlockAchievements(1, "bottles_sorted", 3);
        provider.unlockAchievements(1, "bottles_sorted", 2);
        provider.showAchievements();
        idle();

        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        // Achievements are started with request code 9003, whereas the leaderboard uses 9002.
        assertEquals(9003, screen.requestCode);
        assertArrayEquals(new String[]{"first_win"}, screen.intent.getStringArrayExtra("unlocked"));
        assertEquals(5, screen.intent.getBundleExtra("steps").getInt("bottles_sorted"));
        assertEquals("first_win", awaitEvents("achievement", "type", "0").get(0).get("name").getAsString());
        List<JsonObject> increments = awaitEvents("achievement", "type", "1", 2);
        assertEquals("the running total", 5, increments.get(1).get("value").getAsInt());
    }
}
