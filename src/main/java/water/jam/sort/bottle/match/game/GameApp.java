/*
 * Application class that installs MultiDex while its base context is attached. On create, it runs
 * the SafeDK pre-create hook and then the inherited onCreate, routed through the static
 * runOnCreate and the private superOnCreate.
 */
package water.jam.sort.bottle.match.game;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class GameApp extends com.common.game.unity.GameApp
{
    public static void runOnCreate(GameApp app)
    {
        app.superOnCreate();
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Installing here, right after the base context is attached, makes classes in secondary
        // dex files loadable before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        Logger.d("SafeDK|SafeDK: App> Lwater/jam/sort/bottle/match/game/GameApp;->onCreate()V");
        // Runs before the inherited onCreate, so the hook comes ahead of the base application's
        // own setup.
        DexBridge.appClassOnCreateBefore(this);
        runOnCreate(this);
    }

    private void superOnCreate()
    {
        super.onCreate();
    }
}
