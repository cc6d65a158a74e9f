package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.common.AppContext;
import com.common.common.UserApp;
import com.common.common.utils.ChannelProvider;
import com.common.common.utils.LocaleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import water.jam.sort.bottle.match.game.GameAct;

/** Device, app and channel info as the game asks for it. */
@RunWith(start.AppRunner.class)
public class AppInfoTest extends CoreTestSupport {

    @Test
    public void infoComesFromTheRunningApp() {
        GameAct game = startGame();

        // The manifest's channel "google"; a google channel carries the region of the local
        // config's PublishLocal, which this build leaves empty.
        assertEquals("", app().getChannelLocal());
        assertEquals("google-", UserApp.getAppChannelStatic());
        assertEquals("google", app().getChannelFlag());
        assertTrue(UserApp.isForeignChannel());
        assertFalse(UserApp.getDeviceId(false).isEmpty());
        assertEquals("en_US", UserApp.getOsLanguage(game));
    }

    @Test
    public void channelAndDeviceIdAreKeptAfterARestart() throws Exception {
        String channel = UserApp.getAppChannelStatic();
        String deviceId = UserApp.getDeviceId(false);

        dropStoresFromMemory();
        ReflectionHelpers.setStaticField(ChannelProvider.class, "instance", null);
        AppContext.cachedAppTag = null;
        ChannelProvider.getInstance().init(RuntimeEnvironment.getApplication());

        assertEquals(channel, UserApp.getAppChannelStatic());
        assertEquals(deviceId, UserApp.getDeviceId(false));
    }

    /** The locale config gives Chinese and Spanish their scripts: the app language and the region follow. */
    @Test
    public void chineseAndSpanishTakeTheirScriptFromTheLocaleConfig() {
        Locale device = Locale.getDefault();
        String[][] cases = {{"zh-TW", "zh_TW", "tw"}, {"zh-CN", "zh_CN", "cn"}, {"es-MX", "", "mx"}, {"en-US", "", "en"}};
        try {
            for (String[] c : cases) {
                Locale.setDefault(Locale.forLanguageTag(c[0]));
                // A new process: the script is read once per process.
                ReflectionHelpers.setStaticField(LocaleUtils.class, "instance", null);
                assertEquals(c[0], c[1], UserApp.getAppLanguage(RuntimeEnvironment.getApplication()));
                assertEquals(c[0], c[2], AppContext.getDeviceSerial(RuntimeEnvironment.getApplication()));
            }
        } finally {
            Locale.setDefault(device);
            ReflectionHelpers.setStaticField(LocaleUtils.class, "instance", null);
        }
    }

    @Test
    @Config(qualifiers = "he-rIL")
    public void languageUsesAndroidsOldCodes() {
        // Hebrew is sent as "iw", as older Android releases name it.
        assertEquals("iw_IL", UserApp.getOsLanguage(RuntimeEnvironment.getApplication()));
    }
}
