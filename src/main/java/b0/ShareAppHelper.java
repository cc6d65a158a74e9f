package b0;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.utils.AppLog;

/**
 * Shares the app through the system share sheet: the title as subject, the text and link as the
 * message (the app's store page when no link is given). The game then hears afterShareApp with
 * the share type it asked for.
 */
public class ShareAppHelper {

    public void shareApp(int shareType, String title, String desc, String url, String[] pics) {
        Activity activity = AppContext.getCurrentActivity();
        Context context = activity != null ? activity : AppContext.getApplication();
        if (TextUtils.isEmpty(url)) {
            url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        }
        String text = TextUtils.isEmpty(desc) ? url : desc + "\n" + url;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, title);
        if (activity == null) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AppLog.log("COM-ShareApp", "shareApp type:" + shareType + " text:" + text);
        context.startActivity(chooser);
        sdk.AppContext.getInstance().notifyAfterShareApp(shareType);
    }
}
