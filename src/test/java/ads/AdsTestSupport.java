package ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the ad tests: a fresh "process" for each test (the ad stack's singletons of an earlier
 * test are dropped, as a new process would not have them), the main looper, the game's callbacks
 * and the views on screen.
 */
final class AdsTestSupport {
    /** The singletons of the ad stack and of the stand-in SDKs that hold the earlier test's app. */
    private static final String[] SINGLETONS = {
            "com.adv.core.AdsManager", "com.ads.manager.AdsManager2", "com.ads.manager.InterstitialAdManager",
            "com.jh.sdk.AdConfigManager", "com.jh.utils.NetworkTaskManager", "com.jh.utils.GameAdsReportManager",
            "com.synovan.adapters.AppOpenSplashManager", "com.synovan.adapters.ApplovinSdkManager",
            "com.applovin.sdk.AppLovinSdk",
            "com.synovan.adapters.ZMaticooInitManager", "com.synovan.adapters.MolocoSdkManager",
            "com.synovan.adapters.VungleInitManager", "com.synovan.adapters.UnityInitManager",
            "com.synovan.adapters.FyberInitManager", "com.synovan.adapters.InMobiSdkManager",
    };

    private AdsTestSupport() {
    }

    /**
     * Called before the Application of the next test is created: the ad stack's singletons and the
     * registered providers are dropped, so that the app's start builds them anew.
     */
    static void freshProcess() throws Exception {
        Field services = locator.ServiceLocator.class.getDeclaredField("services");
        services.setAccessible(true);
        ((java.util.Map<?, ?>) services.get(locator.ServiceLocator.getInstance())).clear();
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        com.google.android.gms.ads.StandInNetwork.noFill = false;
        com.mbridge.msdk.StandInNetwork.noFill = false;
        com.unity3d.mediation.StandInNetwork.noFill = false;
        com.vungle.ads.StandInNetwork.noFill = false;
        com.applovin.sdk.AppLovinSdk.standInNoFill = false;
        com.unity3d.ads.StandInNetwork.noFill = false;
        com.unity3d.ads.StandInNetwork.metaData.clear();
        com.fyber.inneractive.sdk.external.StandInNetwork.noFill = false;
        com.inmobi.ads.StandInNetwork.noFill = false;
        com.inmobi.ads.StandInNetwork.bid = 3000;
        com.inmobi.ads.StandInNetwork.privacy.clear();
        com.maticoo.sdk.StandInNetwork.noFill = false;
        com.maticoo.sdk.StandInNetwork.privacy.clear();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The game's callbacks (method id, params) from index start on. */
    static List<JSONObject> callbacks(int start) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        List<String[]> messages = UnityPlayer.receivedMessages();
        for (int i = start; i < messages.size(); i++) {
            if ("commonCallbackByMap".equals(messages.get(i)[1])) {
                list.add(new JSONObject(messages.get(i)[2]));
            }
        }
        return list;
    }

    /** The params of the first callback methodId from index start on, null when none came. */
    static JSONObject callback(int start, String methodId) throws Exception {
        for (JSONObject message : callbacks(start)) {
            if (methodId.equals(message.getString("methodId"))) {
                return message.getJSONObject("params");
            }
        }
        return null;
    }

    static int callbackCount() {
        return UnityPlayer.receivedMessages().size();
    }

    /**
     * The properties of the events the stats SDK queued for its server with the id eventId, as
     * its log (on while app.common.Logger2.enabled is set) shows them.
     */
    static List<JSONObject> queuedEvents(String eventId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith("queued {")) {
                JSONObject event = new JSONObject(item.msg.substring("queued ".length()));
                if (eventId.equals(event.optString("_event_id"))) {
                    list.add(event.getJSONObject("properties"));
                }
            }
        }
        return list;
    }

    /** The first shown TextView under root whose text is text, null when none. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
