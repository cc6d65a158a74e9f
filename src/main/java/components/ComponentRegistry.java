/*
 * Wires the app's parts at start-up: init stores the Application, hooks the activity lifecycle
 * manager into it, then registers one implementation per provider interface with the
 * ServiceLocator, which ComponentStarter and other code later query by interface class. init has
 * to run before ComponentStarter.start, which reads the stored Application and looks up the
 * GaidProvider and AccountLoginProvider registered here.
 */
package components;

import android.app.Application;

import com.common.account.adapter.AccountLoginAdapterProvider;
import com.common.account.adapter.LoginTokenAdapter;
import com.common.account.view.LoginViewUi;
import com.common.common.utils.ActivityLifecycleManager;
import com.common.pay.PayManagerCom;
import com.common.route.account.AccountLoginProvider;
import com.common.route.age.AgeProvider;
import com.common.route.announcement.AnnouncementProvider;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.gaid.GaidProvider;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.log.LogRecordProvider;
import com.common.route.logcat.LogcatProvider;
import com.common.route.oss.OSSProvider;
import com.common.route.other.GoogleGameServiceProvider;
import com.common.route.photopick.PhotoPickProvider;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.route.ranklist.RankListProvider;
import com.common.route.report.ReportAppPurchaseProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.common.route.share.ShareProvider;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.common.route.upgrade.ForceUpdateProvider;
import com.utils.PurchaseRevenueReport;

import app.login.AccountLoginProviderImpl;
import app.misc.SensitiveWordChecker;
import app.misc.ShareProviderImpl;
import app.login.LoginViewProviderImpl;
import app.photopick.PhotoPickProviderImpl;
import app.provider.AnnouncementManager;
import app.provider.AppsFlyerProvider2;
import app.provider.BuglyProviderImpl;
import app.provider.CrashReporter;
import app.provider.DeviceInfoCollector;
import app.provider.FirebaseProviderImpl;
import app.provider.GaidProviderImpl;
import app.provider.IxmeTecProviderImpl;
import app.provider.LogRecordProviderImpl;
import app.provider.LogcatProviderImpl;
import app.provider.OssUploadProviderImpl;
import app.upgrade.AgeProviderImpl;
import app.upgrade.ForceUpgradeProvider;
import evleLor.GdprProviderImpl;
import gameservice.GoogleGameServiceDelegate;
import locator.ServiceLocator;
import privacy.PrivacyBaseProviderImpl;
import ranklist.RankListProviderImpl;

/**
 * The program's own start: joins the app's parts to the running app (the activity lifecycle
 * callbacks, the provider implementations that the façades look up).
 */
public final class ComponentRegistry {

    /**
     * Kept static so ComponentStarter can reach the app without being passed it.
     */
    private static Application application;

    private ComponentRegistry() {
    }

    /**
     * Each call stores the given app and repeats every registration below, creating new provider
     * objects except for AppsFlyerProvider2's shared instance.
     */
    public static void init(Application app) {
        application = app;
        // Registered before anything else, so activities created from this point on reach the
        // lifecycle manager; lifecycle events that already happened are not replayed.
        app.registerActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance(app).getLifecycleCallbacks());
        // Every register call below pairs an interface class with an implementation;
        // ComponentStarter looks them up with the same interface classes.
        ServiceLocator locator = ServiceLocator.getInstance();
        // Ads: the revenue reports of purchases and ads.
        locator.register(ReportAppPurchaseProvider.class, new PurchaseRevenueReport());
        // Account login.
        locator.register(AccountLoginProvider.class, new AccountLoginProviderImpl());
        // ComponentStarter later fetches AccountLoginProvider with getService and calls init on
        // it, so the login registrations have to be in place before start runs.
        locator.register(LoginViewUi.class, new LoginViewProviderImpl());
        locator.register(AccountLoginAdapterProvider.class, new LoginTokenAdapter());
        // Payments and given gifts.
        PayManagerCom.getInstance().init(app);
        // PayManagerCom is started directly with the app instead of being registered; the gift
        // provider is registered after it.
        locator.register(GivenGiftProvider.class, new IxmeTecProviderImpl());
        // Picking a photo (feedback).
        locator.register(PhotoPickProvider.class, new PhotoPickProviderImpl());
        // Google Play Games (the game calls its init(activity) first).
        locator.register(GoogleGameServiceProvider.class, new GoogleGameServiceDelegate());
        // Rank lists.
        locator.register(RankListProvider.class, new RankListProviderImpl());
        // Third-party forwarding, crash reporting (Bugly, then the app's own APM), device ids, uploads.
        locator.register(AppsFlyerProvider.class, AppsFlyerProvider2.getInstance());
        locator.register(FirebaseProvider.class, new FirebaseProviderImpl());
        // BuglyProvider is registered twice, CrashReporter first and BuglyProviderImpl second;
        // which one a lookup returns depends on how ServiceLocator's register handles a repeated
        // key.
        locator.register(BuglyProvider.class, new CrashReporter());
        locator.register(BuglyProvider.class, new BuglyProviderImpl());
        // ComponentStarter reads this back on a cached pool thread and skips initGaid when the
        // lookup returns null.
        locator.register(GaidProvider.class, new GaidProviderImpl());
        // Backs DeviceInfoProviders, whose getters return "" until this registration is in place.
        locator.register(DeviceInfoProvider.class, new DeviceInfoCollector());
        locator.register(OSSProvider.class, new OssUploadProviderImpl());
        locator.register(LogRecordProvider.class, new LogRecordProviderImpl());
        locator.register(LogcatProvider.class, new LogcatProviderImpl());
        // Dialogs and privacy: age gate, force update, consent, privacy links, announcements,
        // sensitive words, share.
        locator.register(AgeProvider.class, new AgeProviderImpl());
        locator.register(ForceUpdateProvider.class, new ForceUpgradeProvider());
        locator.register(GDPRProvider.class, new GdprProviderImpl());
        locator.register(PrivacyBaseProvider.class, new PrivacyBaseProviderImpl());
        locator.register(AnnouncementProvider.class, new AnnouncementManager());
        locator.register(SensitiveWordProvider.class, new SensitiveWordChecker());
        locator.register(ShareProvider.class, new ShareProviderImpl());
    }

    /**
     * Package-private, for ComponentStarter.start; null while init has not run.
     */
    static Application getApplication() {
        return application;
    }
}
