/*
 * Serves ForceUpgrade and UpgradeColse as 1, starts ForceUpdateProvider's check, and polls
 * isShowing until the prompt appears. It then clicks the update button, finds the resulting view
 * intent among the started activities, and closes the prompt with its close control.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.common.force.update.R;
import com.common.route.upgrade.ForceUpdateProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import start.AppRunner;
import start.StartProgram;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForceUpdateTest extends DialogsTestSupport {

    /** ForceUpgrade 1 shows the prompt; its button opens the market; UpgradeColse 1 lets it close. */
    @Test
    public void showsWhenConfigSetsItAndOpensTheMarket() throws Exception {
        startApp("ForceUpgrade", "1", "UpgradeColse", "1");
        ForceUpdateProvider update = provider(ForceUpdateProvider.class);
        update.startCheck(game);
        // The check finishes asynchronously, so isShowing is polled while the main looper runs.
        waitFor("the update prompt", update::isShowing);
        Dialog dialog = ShadowDialog.getLatestDialog();
        StartProgram.save(dialog.getWindow().getDecorView(), "force-update.png");

        dialog.findViewById(R.id.fore_update_update).performClick();
        // startedActivity skips any unrelated started activities and returns the first view
        // intent.
        Intent market = startedActivity(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertNotNull("the update button opens the market", market);
        assertTrue(market.getDataString().startsWith("market://details?id="));
        // Opening the market leaves the prompt showing.
        assertTrue("the prompt stays", update.isShowing());

        View close = dialog.findViewById(R.id.age_iv_close);
        // With UpgradeColse served as 1, the close control is visible and dismisses the prompt.
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        idle(100);
        assertFalse(update.isShowing());
    }
}
