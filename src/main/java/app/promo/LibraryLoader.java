package app.promo;

import android.content.Context;

import com.common.common.AppContext;
import com.common.common.act.v2.ActivityTracker;
import com.common.game.GameBoxManagerTemplate;
import com.common.route.announcement.AnnouncementProvider;

import app.remoteconfig.OnlineConfigManager;
import com.adv.core.AdsManager;
import com.common.route.account.AccountLoginProvider;
import locator.ServiceLocator;

/**
 * Starts the optional libraries at the app's phases: app init, first activity resume, and the
 * game's first scene. Each phase runs once per process.
 */
public final class LibraryLoader {

    private static boolean initDone;
    private static boolean resumeDone;
    private static boolean gameStartDone;

    private LibraryLoader() {
    }

    public static synchronized void init() {
        if (initDone) {
            return;
        }
        initDone = true;
        InstallReferrerHelper.getInstance().initReferrer();
        GameBoxManagerTemplate.getInstance().initSDK(AppContext.getApplication());
    }

    public static synchronized void onResume() {
        if (resumeDone) {
            return;
        }
        resumeDone = true;
        BanhaoUtils.showBanhao(currentContext());
    }

    public static synchronized void onGameStart() {
        if (gameStartDone) {
            return;
        }
        gameStartDone = true;
        // The game is ready: the online-config result may now be handed to it.
        OnlineConfigManager.getInstance().refresh();
        // The ad networks held back until the game starts.
        AdsManager.getInstance().onGameStart();
        AccountLoginProvider account = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (account != null) {
            account.initInGameFirstSceneLoadEnd(currentContext());
        }
        AnnouncementProvider announcement = ServiceLocator.getInstance().getProvider(AnnouncementProvider.class);
        if (announcement != null) {
            announcement.initInGameFirstSceneLoadEnd(currentContext());
        }
    }

    private static Context currentContext() {
        Context activity = ActivityTracker.getInstance().getCurrentActivity();
        return activity != null ? activity : AppContext.getApplication();
    }
}
