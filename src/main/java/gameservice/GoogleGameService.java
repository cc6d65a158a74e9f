/*
 * Wraps the Play Games client for sign-in, achievements and leaderboards behind
 * GoogleGameServiceProvider, as a singleton. init must run first: it stores the activity and
 * initializes the SDK, and later calls mostly return early while the activity is null or Play
 * Games is missing. signIn checks a persisted cancel count, then startSignInIntent checks for an
 * existing authentication and otherwise starts the interactive sign-in. Both paths reach
 * onConnected, which builds the clients and loads the player in onPlayerLoaded. That step sets
 * accountStatus and userInfo, which the leaderboard and achievement calls read, and it reports the
 * outcome to the stored callback and to GameServiceReporter.
 */
package gameservice;

import resource.ResourceHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.CommonConfigUtils;
import com.common.common.ConfigReader;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.EventTracker;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.gameservice.LeaderboardsXmlUtil;
import com.common.route.other.GameServiceSignInCallback;
import com.common.route.other.GoogleGameServiceProvider;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class GoogleGameService implements GoogleGameServiceProvider {
    private static volatile GoogleGameService instance = null;
    private static final String LogTag = "COM-GoogleGameServiceProvider";
    /**
     * Request codes passed with the achievements screen (9003) and the leaderboard screen (9002)
     * when they are launched with startActivityForResult.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9002;

    /**
     * Set by init. Every SDK client, dialog and package check here is built from this activity.
     */
    private Activity activity;
    private UserInfo userInfo;
    // 0: not signed in, 1: signed in, 2: sign-in failed
    private int accountStatus = 0;
    /**
     * Non-null only after onConnected, and set back to null by clearClients when the player load
     * fails. showLeaderboards treats null as "start sign-in", and updateScore treats it as "skip
     * the submit".
     */
    private LeaderboardsClient leaderboardsClient;
    private PlayersClient playersClient;

    /**
     * Set in init when the GameServiceType config, turned into text, contains the digit 1. It
     * gates showLeaderboards and updateScore.
     */
    private boolean hasLeaderboards = false;

    /**
     * Holds the latest callback given to signIn. Later outcomes are reported to it, including
     * those of sign-ins started from showLeaderboards.
     */
    private GameServiceSignInCallback signInCallback;

    private GoogleGameService() {
    }

    /**
     * Uses the same double-checked locking as GameServiceReporter, relying on the volatile field.
     */
    public static GoogleGameService getInstance() {
        if (instance == null) {
            synchronized (GoogleGameService.class) {
                if (instance == null) {
                    instance = new GoogleGameService();
                }
            }
        }
        return instance;
    }

    @Override
    public int getAccountStatus() {
        log("getAccountStatus");
        return accountStatus;
    }

    @Override
    public boolean getShowAchievementsEntrance() {
        boolean isShowAchievementsEntrance = ConfigReader.getBoolean("isShowAchievements", false);
        log("getShowAchievementsEntrance...>" + isShowAchievementsEntrance);
        return isShowAchievementsEntrance;
    }

    @Override
    public String getUserInfo() {
        // Returns an empty string until a player has loaded; after that it returns the UserInfo
        // text built against the main activity.
        if (userInfo != null) {
            return userInfo.toString(UserApp.curApp().getMainAct());
        }
        return "";
    }

    /**
     * Must run before the other calls. The config int defaults to 1 and is searched as text for a
     * "1". So 1, 10 or 21 enable leaderboards, while 0 or 2 do not.
     */
    @Override
    public void init(Activity activity) {
        log("init");
        this.activity = activity;
        PlayGamesSdk.initialize(activity);
        String OnlineValue = "" + ConfigReader.getInt("GameServiceType", 1);
        if (OnlineValue.contains("1")) {
            hasLeaderboards = true;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void showAchievements() {
        log("showAchievements");
        // With no Play Games, or no activity yet, this returns silently. Only a success listener
        // is attached, and it launches the achievements intent.
        if (!isPlayGamesInstalled()) {
            return;
        }
        PlayGames.getAchievementsClient(activity).getAchievementsIntent().addOnSuccessListener(intent -> {
            log("showAchievements...onSuccess");
            safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, intent, RC_ACHIEVEMENT_UI);
        });
    }

    /**
     * Always logs a "show" event first. The rest runs only when leaderboards are enabled and init
     * has set the activity. With Play Games missing, the install dialog opens instead. With no
     * client, or an accountStatus other than 1, the interactive sign-in starts and nothing is
     * shown, so the caller has to call again after signing in.
     */
    @Override
    public void showLeaderboards(String gameId, int leaderboardType) {
        log("showLeaderboards---hasLeaderBoards:" + hasLeaderboards);

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("type", "google");
        paramMap.put("action", "show");
        EventTracker.sendEventWithParamsDefault("leaderboard", paramMap);

        if (hasLeaderboards && activity != null) {
            if (!isPlayGamesInstalled()) {
                showInstallDialog();
                return;
            }
            if (leaderboardsClient == null || getAccountStatus() != 1) {
                HashMap<String, Object> paramMap2 = new HashMap<>();
                paramMap2.put("type", "google");
                paramMap2.put("action", "showLogin");
                EventTracker.sendEventWithParamsDefault("leaderboard", paramMap2);
                startSignIn();
                return;
            }
            // An empty network type is taken as offline. The toast is posted to the UI thread and
            // the method carries on.
            if ((NetworkUtils.getNetworkType(UserApp.curApp().getMainAct()).equals(""))
            ) {
                Runnable showNetworkError =
                        new Runnable() {
                            @Override
                            public void run() {
                                UserApp.showToast("Problem! Please check the network");
                            }
                        };
                activity.runOnUiThread(showNetworkError);
            }
            // Looks up the caller's gameId in the leaderboard XML mapping to find the SDK
            // leaderboard id.
            Map currfileList = LeaderboardsXmlUtil.getShareSDKInfo(activity);
            String leaderboardId = (String) currfileList.get(gameId);
            log( "leaderboardId:" + leaderboardId);
            if (leaderboardId == null) {
                UserApp.showToast("gameId 对应排行榜id 为空");
            }
            LeaderboardsClient leaderboardClient = leaderboardsClient;
            // Only 0, 1 and 2 are passed to the SDK as the time-span argument; any other value
            // returns before any screen opens.
            if (leaderboardType < 0 || leaderboardType > 2) {
                return;
            }
            leaderboardClient.getLeaderboardIntent(leaderboardId, leaderboardType).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    HashMap<String, Object> paramMap = new HashMap<>();
                    paramMap.put("type", "google");
                    paramMap.put("action", "doShow");
                    EventTracker.sendEventWithParamsDefault("leaderboard", paramMap);
                    // The screen is started only if some activity can handle the intent, which
                    // avoids an ActivityNotFoundException.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, intent, RC_LEADERBOARD_UI);
                    }
                }
            });
        }
    }

    @Override
    public void signIn(GameServiceSignInCallback callback) {
        log("signIn with callback accountStatus " + accountStatus + " accountInfo " + userInfo);
        signInCallback = callback;
        // The limit comes from the online parameter gps_cancel_limit and falls back to the local
        // config value, which defaults to -1.
        int maxCancelCount = CommonUtils.parseIntOrDefault(CommonConfigUtils.getOnlineConfigParams("gps_cancel_limit"), ConfigReader.getInt("gps_cancel_limit", -1));
        int curCancelCount = SharedPreferencesUtil.getInstance().getInt("gps_user_cancel_login_count", 0);
        log("signIn with callback maxCancelCount " + maxCancelCount + " curCancelCount " + curCancelCount);
        // The check applies only with a callback and a positive limit. For example, with a limit
        // of 3 and 3 stored cancels, sign-in fails at once with 1004 and no UI is shown. A limit
        // of 0 or below turns the check off.
        if (signInCallback != null && maxCancelCount > 0 && curCancelCount >= maxCancelCount) {
            GameServiceReporter.getInstance().reportFailed("GPS user authentication cancellation limit exceeded.");
            signInCallback.onSignInFailed(1004, "GPS user authentication cancellation limit exceeded.");
            return;
        }
        GameServiceReporter.getInstance().reportShow();
        // Passing false means an unauthenticated player gets the interactive sign-in, not just the
        // silent check.
        startSignInIntent(false);
    }

    /**
     * Only logs. accountStatus, userInfo and both clients keep their current values.
     */
    @Override
    @Deprecated
    public void signOut() {
        log("signOut");
    }

    @Override
    public void unlockAchievements(int type, String achievementId, int increment) {
        log("unlockAchievements---type:" + type + "---achievementId:" + achievementId + "---increment:" + increment);
        if (!isPlayGamesInstalled()) {
            return;
        }
        if (TextUtils.isEmpty(achievementId)) {
            return;
        }
        // Before any player has loaded, the running total in GameServiceReporter is kept under the
        // user id "default".
        String userId = "default";
        if (userInfo != null && userInfo.userId != null) {
            userId = userInfo.userId;
        }
        // The event is sent before the SDK call, so the stored total grows even when the SDK
        // rejects the unlock. Type 0 unlocks at once and type 1 increments. Other types are logged
        // but never reach the SDK.
        GameServiceReporter.getInstance().reportUnlock(type, achievementId, userId, increment);
        if (type == 0) {
            PlayGames.getAchievementsClient(this.activity).unlock(achievementId);
        } else if (type == 1) {
            PlayGames.getAchievementsClient(activity).increment(achievementId, increment);
        }
    }

    @Override
    public void updateScore(String gameId, int value) {
        // Always logs an "update" event. The score is submitted only when leaderboards are enabled
        // and a client exists, meaning after a successful connect. Otherwise it is dropped, and no
        // sign-in is attempted.
        log("updateScore---hasLeaderBoards:" + hasLeaderboards + "---score:" + value);

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("type", "google");
        paramMap.put("action", "update");
        paramMap.put("value", value);
        EventTracker.sendEventWithParamsDefault("leaderboard", paramMap);

        if (hasLeaderboards && leaderboardsClient != null) {
            Map currfileList = LeaderboardsXmlUtil.getShareSDKInfo(activity);
            String leaderboardId = (String) currfileList.get(gameId);
            if (leaderboardId == null) {
                UserApp.showToast("gameId 对应排行榜id 为空");
            }
            HashMap<String, Object> paramMap2 = new HashMap<>();
            paramMap2.put("type", "google");
            paramMap2.put("action", "doUpdate");
            paramMap2.put("value", value);
            EventTracker.sendEventWithParamsDefault("leaderboard", paramMap2);
            leaderboardsClient.submitScore(leaderboardId, value);
        }
    }

    private void log(String msg) {
        UserApp.LogD(LogTag, msg);
    }

    /**
     * Setting silentSignIn to true would only check the existing authentication. With false, a
     * failed or negative check falls through to startSignIn. A missing Play Games fails with 1001,
     * while a null activity returns with no callback at all.
     */
    private void startSignInIntent(boolean silentSignIn) {
        log("startSignInIntent");
        if (!isPlayGamesInstalled()) {
            GameServiceReporter.getInstance().reportFailed("Play Games not installed");
            if (signInCallback != null) {
                signInCallback.onSignInFailed(1001, "Play Games not installed");
            }
            return;
        }
        if (activity == null) {
            return;
        }
        if ((NetworkUtils.getNetworkType(UserApp.curApp().getMainAct()).equals(""))
        ) {
            activity.runOnUiThread(() -> showNetworkError());
        }
        // Runs when the SDK task completes. An already authenticated player goes straight to
        // onConnected without any UI.
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(task -> {
            log("isAuthenticatedTask.isSuccessful():" + task.isSuccessful());
            boolean isAuthenticated = false;
            if (task.isSuccessful()) {
                AuthenticationResult result = task.getResult();
                isAuthenticated = result.isAuthenticated();
                if (isAuthenticated) {
                    log("isAuthenticated");
                    onConnected();
                } else if (!silentSignIn) {
                    log("not authenticated");
                    startSignIn();
                }
            } else if (!silentSignIn) {
                log("not authenticated");
                startSignIn();
            }
        });
    }


    /**
     * Logs the login event, builds the leaderboard and player clients, then loads the current
     * player. accountStatus stays unchanged until onPlayerLoaded runs.
     */
    private void onConnected() {
        log("onConnected mSignInCallback ");

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("type", "google");
        paramMap.put("action", "loginSuccess");
        EventTracker.sendEventWithParamsDefault("leaderboard", paramMap);

        // Uses a local copy, so the null check and the client creation see the same activity.
        Activity activity2 = activity;
        if (activity2 == null) {
            return;
        }
        leaderboardsClient = PlayGames.getLeaderboardsClient(activity2);
        playersClient = PlayGames.getPlayersClient(activity);
        playersClient.getCurrentPlayer().addOnCompleteListener(task -> onPlayerLoaded(task));
    }

    private void onPlayerLoaded(Task<Player> task) {
        log("onComplete");
        // Success needs both a completed task and a non-null player.
        if (task.isSuccessful() && task.getResult() != null) {
            String userNickName = task.getResult().getDisplayName();
            String userId = task.getResult().getPlayerId();
            // The player id is used as both openId and userId.
            accountStatus = 1;

            userInfo = new UserInfo();
            userInfo.openId = userId;
            userInfo.type = UserInfo.UserType.GOOGLE;
            userInfo.userId = userId;
            userInfo.nickName = userNickName;
            log("userInfo:" + userInfo.toString(activity));

            // Resetting the persisted cancel count to 0 restarts the limit that signIn checks.
            SharedPreferencesUtil.getInstance().setInt("gps_user_cancel_login_count", 0);
            GameServiceReporter.getInstance().reportSuccess();

            if (signInCallback != null) {
                signInCallback.onSignInSuccess(userInfo.toString(activity));
            }
        } else {
            Throwable eTemp = task.getException();
            log("e:" + eTemp);
            // Sets status 2 and clears the clients, so the next showLeaderboards starts a sign-in
            // again. The message falls back to "Get user info failed" when the task has no
            // exception.
            accountStatus = 2;
            clearClients();

            String errorMsg = "Get user info failed";
            if (eTemp != null) {
                errorMsg = eTemp.getMessage();
            }
            if (eTemp instanceof ApiException) {
                ApiException apiException = (ApiException) eTemp;
                int statusCode = apiException.getStatusCode();
                log("isAuthenticated Failure statusCode: " + statusCode);
                // user cancelled the sign-in
                if (statusCode == 4) {
                    // Each cancel adds one to the persisted count. For example, a stored 2 becomes
                    // 3, and with gps_cancel_limit set to 3 the next signIn fails with 1004. The
                    // code 1005 is sent, and the return prevents the generic 1002 from also being
                    // sent.
                    int cancelCount = SharedPreferencesUtil.getInstance().getInt("gps_user_cancel_login_count", 0);
                    log("isAuthenticated Failure cancelCount: " + cancelCount);
                    SharedPreferencesUtil.getInstance().setInt("gps_user_cancel_login_count", cancelCount + 1);
                    GameServiceReporter.getInstance().reportCancel();
                    if (signInCallback != null) {
                        signInCallback.onSignInFailed(1005, errorMsg);
                    }
                    return;
                }
            }
            if (signInCallback != null) {
                signInCallback.onSignInFailed(1002, errorMsg);
            }
        }
    }

    /**
     * Receives the result of the interactive sign-in. Success continues to onConnected. Failure
     * sets status 2 and reports 1003 with the exception message, or "Sign in failed" when there is
     * none. The clients are left as they were.
     */
    private void onSignInComplete(Task<AuthenticationResult> task) {
        if (task.isSuccessful()) {
            log("loginIntent signIn isSuccessful");
            onConnected();
        } else {
            accountStatus = 2;
            Throwable eTemp = task.getException();
            String errorMsg = "Sign in failed";
            if (eTemp != null) {
                errorMsg = eTemp.getMessage();
            }
            GameServiceReporter.getInstance().reportFailed(errorMsg);
            if (signInCallback != null) {
                signInCallback.onSignInFailed(1003, errorMsg);
            }
        }
    }

    private void startSignIn() {
        // Uses activity directly, so callers must check it first; both callers do. The result
        // arrives in onSignInComplete.
        PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener(task -> onSignInComplete(task));
    }


    private void clearClients() {
        log("onDisconnected");
        // Clearing leaderboardsClient is what the leaderboard calls read as being disconnected.
        leaderboardsClient = null;
        playersClient = null;
    }

    private static void showNetworkError() {
        UserApp.showToast("Problem! Please check the network");
    }

    /**
     * 跳转到 google play Game Store
     */
    private void openPlayGamesStore() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.play.games");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pins the intent to the Play Store app package. When nothing can handle it, a toast asks
        // the user to install Google Play.
        intent.setPackage("com.android.vending");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
        } else {
            UserApp.showToast("Problem! Please install GooglePlay");
        }
    }

    /**
     * google play game 是否安装
     */
    private boolean isPlayGamesInstalled() {
        log("isHavePlayGame");
        boolean isHave = false;
        // A null activity counts as not installed. Otherwise the Play Games package must report a
        // version code above 0, and getAppVersionCode gives 0 when the package is not found.
        if (activity != null && getAppVersionCode(activity.getPackageManager(), "com.google.android.play.games") > 0) {
            //手机已安装GooglePlayGame
            isHave = true;
        }
        log("isHavePlayGame---result:" + isHave);
        return isHave;
    }

    /**
     * 游戏未安装google play game时显示游戏下载的弹窗
     */
    private void showInstallDialog() {
        log("showDialog");

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("type", "google");
        paramMap.put("action", "showDialog");
        EventTracker.sendEventWithParamsDefault("leaderboard", paramMap);

        // Uses the activity with a Material light alert theme. The texts are string resources
        // looked up by name on the main activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        String installText = ResourceHelper.getString(UserApp.curApp().getMainAct(), "google_game_service_dialog_install");
        String cancelText = ResourceHelper.getString(UserApp.curApp().getMainAct(), "google_game_service_dialog_cancel");
        builder.setMessage(ResourceHelper.getString(UserApp.curApp().getMainAct(), "google_game_service_dialog_title"))
                .setNegativeButton(installText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HashMap<String, Object> paramMap = new HashMap<>();
                        paramMap.put("type", "google");
                        paramMap.put("action", "install");
                        EventTracker.sendEventWithParamsDefault("leaderboard", paramMap);

                        openPlayGamesStore();
                    }
                })
                .setPositiveButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HashMap<String, Object> paramMap = new HashMap<>();
                        paramMap.put("type", "google");
                        paramMap.put("action", "cancelDialog");
                        EventTracker.sendEventWithParamsDefault("leaderboard", paramMap);

                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }


    /**
     * 获取指定应用的版本号
     */
    private int getAppVersionCode(PackageManager pm, String packageName) {
        log("getAppVersionCode");
        int versionCode = 0;
        try {
            // A missing package throws NameNotFoundException, which is caught, so the method
            // returns 0.
            versionCode = pm.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        log("getAppVersionCode---versionCode:" + versionCode);
        return versionCode;
    }

    /**
     * Logs a debug line, then starts the intent; a null intent is skipped.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        activity.startActivity(intent);
    }

    /**
     * Same as the method above, but launches for a result with the given request code.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null)
            return;
        activity.startActivityForResult(intent, requestCode);
    }
}
