/*
 * Checks what the app's start-up wiring sends to AppsFlyer, Firebase Analytics, Bugly's
 * CrashReport and the stats server, and where it keeps the advertising id. Tests read the records
 * the SDK classes keep (sent, loggedEvents, uploaded) and the stats server's events. Because these
 * records outlive a test, a test looks for the newest matching entry, compares with a count taken
 * beforehand, or matches on a message unique to it. Work on other threads is awaited with await,
 * which keeps running the main looper. The ProcessMemory shadow supplies per-process memory so
 * crash reports can attach the app's memory fields.
 */
package providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Debug;
import android.os.Looper;

import app.analytics.BuglyHelper;
import app.analytics.StatisticHelper;
import app.provider.AppsFlyerProvider2;
import app.provider.GaidProviderImpl;

import com.appsflyer.AppsFlyerLib;
import com.common.apm.Apm;
import com.common.common.utils.ChannelProvider;
import com.common.common.utils.EventTracker;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.gaid.GaidProvider;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import locator.ServiceLocator;
import start.AppRunner;
import stubserver.StatsEndpoints;
import stubserver.StubServer;

/**
 * Third-party forwarding, crash reporting and device ids, in the app as its start sets them up.
 * The SDK stand-ins and the providers' state outlive one test's Application, so each test looks at
 * what it adds.
 */
@RunWith(AppRunner.class)
@Config(shadows = ProvidersTest.ProcessMemory.class)
public class ProvidersTest {

    /** Per-process memory as a device gives it (Robolectric's ActivityManager gives none). */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One MemoryInfo per pid, each filled by Debug.getMemoryInfo, so every pid gets the
            // current process's values.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Debug.getMemoryInfo(infos[i]);
            }
            return infos;
        }
    }

    private Application app;

    @Before
    public void started() {
        app = RuntimeEnvironment.getApplication();
        // Runs what the app's start left on the main looper before the test reads any record.
        idle();
    }

    private static void idle() {
        // Runs only tasks already due, without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 20 s) for work on other threads, running the main thread meanwhile. */
    private static void await(String what, BooleanSupplier done) {
        // 600 rounds, each moving the looper 100 ms and sleeping 100 ms: 60 s of looper time in
        // all.
        for (int i = 0; i < 600; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    private static Map<String, Object> lastSent(String type, String eventName) {
        List<Map<String, Object>> sent = AppsFlyerLib.getInstance().sent();
        // Scans from the end so the newest matching record wins; a null eventName matches any name
        // of that type, and null is returned when nothing matches.
        for (int i = sent.size() - 1; i >= 0; i--) {
            Map<String, Object> r = sent.get(i);
            if (type.equals(r.get("type")) && (eventName == null || eventName.equals(r.get("eventName")))) {
                return r;
            }
        }
        return null;
    }

    /** A game event marked for attribution: it goes to the stats server, AppsFlyer and Firebase. */
    private static void attributedEvent(String name, int level) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("att", true);
        params.put("lv", level);
        EventTracker.sendEventWithParams(name, params);
        // Lets main-thread work the send may have posted run before the records are read.
        idle();
    }

    /** The stats server's event of this name whose properties carry the message. */
    private static JsonObject statsEvent(String name, String message) {
        for (JsonObject e : StatsEndpoints.events()) {
            // Matches on the event id and a substring of the properties' JSON text, so a unique
            // message such as "probe-42" separates this test's event from earlier ones.
            if (name.equals(e.get("_event_id").getAsString()) && e.getAsJsonObject("properties").toString().contains(message)) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void appsFlyerGetsTheLaunchWithConsentEventsAndRevenue() {
        Map<String, Object> launch = lastSent("launch", null);
        assertNotNull("started at the app's start", launch);
        // Outside China (the test device's locale is en-US) with the manifest's AdMob app id: UMP's TCF data.
        assertEquals(true, launch.get("tcf"));

        attributedEvent("level_up", 3);
        Map<String, Object> event = lastSent("event", "level_up");
        assertNotNull(event);
        // The level is kept as an Integer in eventValues.
        assertEquals(3, ((Map<?, ?>) event.get("eventValues")).get("lv"));

        // As the pay code reports a purchase: the revenue times revenue_proportion (0.7 unless set).
        ServiceLocator.getInstance().getProvider(AppsFlyerProvider.class).onEventRevenue(app, 10f, "inapp", "coin1", "USD");
        Map<?, ?> revenue = (Map<?, ?>) lastSent("event", "in_app_purchase").get("eventValues");
        // 10 × 0.7 = 7.0; the tolerance absorbs float rounding in the product.
        assertEquals(7.0f, (Float) revenue.get("af_revenue"), 0.0001f);
        assertEquals("coin1", revenue.get("af_content_id"));
        assertEquals("USD", revenue.get("af_currency"));
    }

    /** Delayed AppsFlyer reporting for a user in China: once the 240 s wait ends, revenue is reported. */
    @Test
    public void delayedAppsFlyerReportsOnceTheWaitEnds() {
        // The country code "cn" in preferences sends the new provider down the delayed path.
        SharedPreferencesUtil.getInstance().setString("online_iso_country_code", "cn");
        AppsFlyerProvider2 delayed = new AppsFlyerProvider2();
        delayed.initSDK(app, true);
        // 241 s of looper time is 1 s past the 240 s wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(241));
        delayed.onEventRevenue(app, 10f, "inapp", "coin2", "USD");
        Map<String, Object> revenue = lastSent("event", "in_app_purchase");
        assertNotNull("reported after the wait", revenue);
        assertEquals("coin2", ((Map<?, ?>) revenue.get("eventValues")).get("af_content_id"));
    }

    @Test
    public void firebaseGetsEventsUserPropertiesAndGivesBackTheInstanceId() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        // The channel user property is set to the weighted channel.
        assertEquals(ChannelProvider.getInstance().getWeightedChannel(), analytics.userProperties().get("channel"));

        attributedEvent("level_up", 4);
        List<FirebaseAnalytics.LoggedEvent> events = analytics.loggedEvents();
        FirebaseAnalytics.LoggedEvent last = events.get(events.size() - 1);
        assertEquals("level_up", last.name);
        assertEquals(4, last.params.getInt("lv"));

        // The Task's result is read without waiting, so it must already be complete at this point.
        String instanceId = analytics.getAppInstanceId().getResult();
        // The instance id is stored both inside the NDS_USE_TEMP_PROPS value and on its own under
        // firebase_instance_id.
        assertTrue(SharedPreferencesUtil.getInstance().getString("NDS_USE_TEMP_PROPS", "").contains(instanceId));
        assertEquals(instanceId, SharedPreferencesUtil.getInstance().getString("firebase_instance_id", ""));
    }

    @Test
    public void caughtExceptionReachesBuglyAndTheAppsApm() {
        // As the online APMReport_sampling {"Error":100} sets it: every device reports errors.
        Apm.getOptionConfig().setErrorSampling(100);
        // Upload count before the exception, so only the new report is checked.
        int buglyBefore = CrashReport.uploaded().size();

        BuglyHelper.postCaughtException(new IllegalStateException("probe-42"));

        List<Map<String, String>> bugly = CrashReport.uploaded();
        assertTrue(bugly.size() > buglyBefore);
        Map<String, String> report = bugly.get(bugly.size() - 1);
        // A caught exception is reported with crashType "1"; the uncaught crash in the next test
        // uses "0".
        assertEquals("1", report.get("crashType"));
        assertEquals("probe-42", report.get("errorMessage"));
        assertNotNull("the app's fields are attached", report.get("memory_info"));
        assertTrue(BuglyHelper.hasHappenedException());

        // The APM's event reaches the stats server from another thread, so the test polls for it.
        await("the APM's event at the stats server", () -> statsEvent("apm_error", "probe-42") != null);
        JsonObject apm = statsEvent("apm_error", "probe-42");
        assertEquals("APM", apm.get("_event_type").getAsString());
        assertTrue(apm.getAsJsonObject("properties").get("error_stack").getAsString().contains("IllegalStateException"));
    }

    @Test
    public void uncaughtCrashIsReportedOnce() throws Exception {
        Apm.getOptionConfig().setJavaCrashSampling(100);
        int buglyBefore = CrashReport.uploaded().size();

        // No handler is set on this thread, so the exception goes to the default
        // uncaught-exception handler the app installed.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash-7");
        }, "worker-7");
        worker.start();
        // The handler runs on the worker before it ends, so join makes sure reporting has finished
        // before the count.
        worker.join();

        List<Map<String, String>> bugly = CrashReport.uploaded();
        // Exactly one new upload, and exactly one stats event below: the crash is not reported
        // twice.
        assertEquals(buglyBefore + 1, bugly.size());
        assertEquals("0", bugly.get(buglyBefore).get("crashType"));
        await("the crash at the stats server", () -> statsEvent("apm_java_crash", "crash-7") != null);
        assertEquals(1, StatsEndpoints.events().stream().filter(e -> "apm_java_crash".equals(e.get("_event_id").getAsString())
                && e.getAsJsonObject("properties").toString().contains("crash-7")).count());
    }

    @Test
    public void gameExtrasGoWithTheNextCrashReportOnly() {
        // The extra "scene" is expected on the first report with a value ending ":level_5", and on
        // no report after it.
        BuglyHelper.setGameExtras("scene", "level_5");
        BuglyHelper.postCaughtException(new IllegalStateException("first"));
        BuglyHelper.postCaughtException(new IllegalStateException("second"));

        boolean firstHasScene = false;
        boolean secondSeen = false;
        for (Map<String, String> r : CrashReport.uploaded()) {
            String scene = r.get("scene");
            if ("first".equals(r.get("errorMessage"))) {
                // Accumulates across all uploads, so a matching report anywhere in the list is
                // enough.
                firstHasScene |= scene != null && scene.endsWith(":level_5");
            } else if ("second".equals(r.get("errorMessage"))) {
                secondSeen = true;
                assertNull(scene);
            }
        }
        assertTrue(firstHasScene);
        assertTrue(secondSeen);
    }

    @Test
    public void advertisingIdIsStored() throws Exception {
        // The start reads the GAID off the main thread; wait until it is saved under "gaid".
        await("the GAID read at start", () -> GaidProviderImpl.getSavedGaid("gaid") != null);
        // getAdvertisingIdInfo must not be called on the main thread, so it runs on an executor
        // thread and the test blocks on the Future.
        String deviceAdId = Executors.newSingleThreadExecutor()
                .submit(() -> AdvertisingIdClient.getAdvertisingIdInfo(app).getId()).get();
        assertEquals(deviceAdId, GaidProviderImpl.getSavedGaid("gaid"));
        assertEquals(deviceAdId, ServiceLocator.getInstance().getProvider(GaidProvider.class).getGAID());

        // The reports carry it as _gaid: in the events' common properties and in the user info.
        attributedEvent("gaid_probe", 1);
        // Sends queued events now instead of waiting for the next scheduled flush.
        StatisticHelper.flushEventQueue();
        // The request body's ENCODE_DATA is a JSON string holding another JSON document, so it is
        // parsed twice before "common" is searched.
        await("an event report with the GAID", () -> StubServer.received(StatsEndpoints.EVENTS).stream()
                .map(e -> JsonParser.parseString(JsonParser.parseString(e.bodyText()).getAsJsonObject().get("ENCODE_DATA").getAsString()))
                .anyMatch(r -> r.getAsJsonObject().getAsJsonObject("common").toString().contains("\"_gaid\":\"" + deviceAdId + "\"")));
        await("user info with the GAID", () -> StatsEndpoints.userInfoReports().stream()
                .anyMatch(r -> r.getAsJsonObject("properties").toString().contains("\"_gaid\":\"" + deviceAdId + "\"")));
    }
}
