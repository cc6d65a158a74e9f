/*
 * Tests UserApp's screen and app-switching calls through Robolectric shadows. It covers starting
 * an activity with extras and a slide transition, and opening the game with a fade while finishing
 * the caller. It also covers detecting and launching another installed app, and the two exit
 * paths. Started intents are read from the application's shadow. The last test blocks System.exit
 * with a SecurityManager so it can check what doAppExit saved, sent and killed, then imitates a
 * new process to read the saved params back.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Process;

import com.common.activity.FeedbackActivity;
import com.common.common.AppContext;
import com.common.common.UserApp;
import com.common.common.interior.R;
import com.common.common.utils.GlobalParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;

import onlinetime.OnlineTimeAgent;
import water.jam.sort.bottle.match.game.GameAct;
import water.jam.sort.bottle.match.game.StartAct;

/** Opening screens and other apps, and leaving the app. */
@RunWith(start.AppRunner.class)
public class ActivitiesTest extends CoreTestSupport {

    @Test
    public void startActivityOpensTheScreenWithItsData() {
        GameAct game = startGame();
        Bundle extras = new Bundle();
        extras.putString("from", "settings");
        // false leaves the caller open, as checked below; the extras travel in the started intent.
        UserApp.startActivity(game, FeedbackActivity.class, false, extras);

        // getNextStartedActivity takes the recorded intent off the shadow's queue, so each start
        // is seen once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("settings", next.getStringExtra("from"));
        assertFalse(game.isFinishing());
        // It slides in from the right.
        assertEquals(R.anim.common_in_from_right, shadowOf(game).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.common_out_to_left, shadowOf(game).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void theGameFadesInAndTheCallerCloses() {
        StartAct launcher = track(Robolectric.buildActivity(StartAct.class).setup()).get();
        // true finishes the launcher; a null extras bundle is accepted.
        UserApp.startActivity(launcher, GameAct.class, true, null);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameAct.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // An enter animation of 0 means none is set for the incoming screen; only the caller fades
        // out.
        assertEquals(0, shadowOf(launcher).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.common_alpha_out, shadowOf(launcher).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void otherAppsAreFoundAndOpened() {
        GameAct game = startGame();
        String pkg = "com.example.puzzle";
        // While the shadow package manager does not know the package, it is reported missing, and
        // openApp shows the no_app toast without starting anything.
        assertFalse(UserApp.checkInstallPkg(game, pkg));
        app().openApp(pkg);
        assertEquals(game.getString(R.string.no_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        ShadowPackageManager packages = shadowOf(game.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // A launch intent is resolved from an activity with a MAIN/LAUNCHER filter, so one is
        // registered along with the package.
        packages.installPackage(info);
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        assertTrue(UserApp.checkInstallPkg(game, pkg));
        // Set to true first, so the assertion below shows that openApp clears it.
        UserApp.setAllowShowInter(true);
        app().openApp(pkg);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(main, opened.getComponent());
        // The other app is started in a new task.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // No interstitial is shown for the return from the other app.
        assertFalse(UserApp.isAllowShowInter());
    }

    @Test
    public void exitAppFinishesTheGameAndKeepsItsOnlineTime() {
        GameAct game = startGame();
        // Compared as seconds: 5 000 ms of idling must raise the saved time by at least 5.
        long before = Long.parseLong(OnlineTimeAgent.getInstance().getSavedLiveTime());
        idle(5_000);
        app().exitApp();
        assertTrue(game.isFinishing());
        long after = Long.parseLong(OnlineTimeAgent.getInstance().getSavedLiveTime());
        assertTrue(before + " -> " + after, after >= before + 5);
    }

    @Test
    public void doAppExitSavesSendsItsEventAndEndsTheProcess() throws Exception {
        GameAct game = startGame();
        app().setGParamValue("level", "7");
        app().setGParamValue("stars", 3);
        // The device's process list names the app's process.
        ShadowProcess.setPid(4321);
        // The app's process is listed under the fixed pid, so the kill can be checked below with
        // wasKilled.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                game.getPackageName(), Process.myPid(), new String[]{game.getPackageName()});
        shadowOf((ActivityManager) AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        assertFalse(AppContext.isAppExited());

        // The exit ends the process with System.exit: refused for this one call, and recorded.
        int[] exitStatus = {-1};
        // Both checkPermission overloads let everything through, so installing the manager and
        // every other check pass; only checkExit refuses.
        SecurityManager refuseExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit refused by the test");
            }
        };
        System.setSecurityManager(refuseExit);
        try {
            app().doAppExit();
            // Reached only if doAppExit returns without calling System.exit.
            fail("the exit went on past System.exit");
        } catch (SecurityException expected) {
            // the exit attempt
        } finally {
            // Removed in finally so that a failure here does not leave exits blocked for later
            // tests.
            System.setSecurityManager(null);
        }
        // The recorded status is the exit code doAppExit passed to System.exit.
        assertEquals(0, exitStatus[0]);
        assertTrue(AppContext.isAppExited());
        // The refused System.exit ended doAppExit, so the kill of the app's pid came before the
        // exit call.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // app_close reaches the stats server only after a flush, so the queue is flushed until it
        // arrives.
        awaitEvents("app_close");

        // The global params were saved: the next process reads them back.
        dropStoresFromMemory();
        // Reinitialised after the stores are dropped, so restoreGParamMap reads from the files.
        GlobalParams.getInstance().init();
        app().restoreGParamMap();
        assertEquals("7", app().getGParamValue("level"));
        // stars was set as the int 3 and comes back as the string "3".
        assertEquals("3", app().getGParamValue("stars"));
    }
}
