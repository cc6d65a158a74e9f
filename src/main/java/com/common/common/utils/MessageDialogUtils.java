/*
 * Shows AlertDialogs through a lazily created singleton. showMessage2 goes through
 * showDialogOnUiThread, which posts to the UI thread only when given an Activity that is not
 * finishing. showDialog then builds a non-cancelable Material dialog with an optional confirm
 * button and a cancel button that is always present. showMessage goes to showAlert, a
 * default-themed dialog whose single button only dismisses it.
 */
package com.common.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.R;

public class MessageDialogUtils {
    private static MessageDialogUtils instance;

    public static MessageDialogUtils getInstance() {
        if (instance == null) {
            instance = new MessageDialogUtils();
        }//if end

        return instance;
    }

    /**
     * 功能描述：隐藏默认构造器
     */
    private MessageDialogUtils() {
    }

    /**
     * 功能描述：显示Dialog
     *
     * @param context          上下文对象
     * @param title            标题
     * @param message          消息内容
     * @param btnConfirm       “确定”按钮的文字
     * @param btnSureListener  “确定”按钮的回调
     * @param btnCancelListener “取消”按钮的回调
     */
    @TargetApi(21)
    public void showDialog(final Context context, final String title, final String message,
                           final String btnConfirm, final DialogInterface.OnClickListener btnSureListener,
                           final DialogInterface.OnClickListener btnCancelListener) {
        // The Material dialog theme exists only from API 21, which is why the method carries
        // @TargetApi(21).
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // Back presses and touches outside the dialog do not close it; the user has to press a
        // button.
        builder.setCancelable(false);
        // The confirm button appears only when there is both a message and a listener. A dialog
        // with only a title therefore shows just the cancel button.
        if (!TextUtils.isEmpty(message) && btnSureListener != null) {
            builder.setPositiveButton(btnConfirm, btnSureListener);
        }
        // The cancel button is added in the neutral slot with text from the app's resources. A
        // null btnCancelListener still dismisses the dialog, because AlertDialog buttons close it
        // after a click.
        builder.setNeutralButton(AppContext.getApplication().getString(R.string.cancel), btnCancelListener);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 功能描述：在UI线程显示Dialog
     *
     * @param context          上下文对象
     * @param title            标题
     * @param message          消息内容
     * @param btnConfirm       “确定”按钮的文字
     * @param btnSureListener  “确定”按钮的回调
     * @param btnCancelListener “取消”按钮的回调
     */
    public void showDialogOnUiThread(final Context context, final String title, final String message,
                                 final String btnConfirm, final DialogInterface.OnClickListener btnSureListener,
                                 final DialogInterface.OnClickListener btnCancelListener) {
        // Any other context, including null or a finishing Activity, shows nothing and only writes
        // a log line.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(context, title, message, btnConfirm, btnSureListener, btnCancelListener);
                }
            });
        } else {
            AppLog.info("COM-MessageUtils", "");
        }
    }

    /***************************showAlert START*********************************/
    /**
     * 功能描述：显示提示消息对话框
     *
     * @param context 上下文对象
     * @param title   标题
     * @param message 消息内容
     */
    public void showAlert(final Context context, final String title, final String message) {
        // Uses the default theme, and the dialog can be cancelled.
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            b.setTitle(title);
        }
        // The message is set even when it is null or empty.
        b.setMessage(message);
        b.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        b.show();
    }
    /***************************showAlert END*********************************/

    public void showMessage(Context context, String title, String message) {
        showAlert(context, title, message);
    }

    public void showMessage2(Context context, String title, String message, String btnConfirm,
                             DialogInterface.OnClickListener btnSureListener, DialogInterface.OnClickListener btnCancelListener) {
        showDialogOnUiThread(context, title, message, btnConfirm, btnSureListener, btnCancelListener);
    }
}
