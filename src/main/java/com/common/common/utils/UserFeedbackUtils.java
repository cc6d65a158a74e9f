/*
 * Opens a store details page for a package through an ACTION_VIEW intent pinned to one store
 * package from AppConfig. The page opens either as a new task or, for rating, through
 * startActivityForResult with request code 119. handleActivityResult recognises that same code and
 * stores a comment flag in preferences if none is stored yet. When the store cannot be started, a
 * hint is shown on the activity's UI thread or through ErrorReporter.
 */
package com.common.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.common.common.AppConfig;
import com.common.common.AppContext;
import com.common.common.R;

import promo.PromoHelper;

/**
 * @ClassName: UserFeedbackUtils
 * @Description: 用户反馈模块，包括用户问题反馈，为软件打分评论
 */

public class UserFeedbackUtils {

	/**
	 * 跳转到应用市场
	 * @param mContext
	 * @param focusTargetPkg 目标应用的包名
	 */
	public static boolean gotoMarket(Context mContext, String focusTargetPkg, String pkgMarket){
		// Delegates with isComment false; that flag is only logged by gotoMarketOrComment and does
		// not change the intent.
		return gotoMarketOrComment(mContext, focusTargetPkg, pkgMarket, false);
	}

	/**
	 * 跳转到本应用的市场页面进行评论
	 * @param mContext
	 */
	public static boolean gotoMarketForComment(Context mContext) {
		//跳转到本应用,跳转到评论页面
		return gotoMarketOrComment(mContext, AppContext.getAppVersion(mContext), "", true);
	}
	
	/**
	 * 跳转到市场软件，打开目标应用的详细介绍界面
	 * @param focusTargetPkg
	 * @param isComment	是否为评论跳转
	 */
	public static boolean gotoMarketOrComment(Context mContext, String focusTargetPkg,  String pkgMarket, boolean isComment) {
		AppLog.logInfo("UserFeedbackUtils", "gotoMarket-> packageName:" + focusTargetPkg + ",marketPackageName:" + pkgMarket + ",isComment:" + isComment);
		boolean success = false;
		String channel = ChannelProvider.getInstance().getWeightedChannel();
		// When the weighted channel name contains "chuanyin", the method returns false without
		// building or starting any intent.
		if (channel != null && channel.contains("chuanyin")) {
			AppLog.logInfo("UserFeedbackUtils", "\u4f20\u97f3\u5b98\u65b9\u8981\u6c42\uff0c\u9700\u8981\u79fb\u9664\u6240\u6709\u4f1a\u5f15\u5bfc\u7528\u6237\u8df3\u8f6c\u5230\u4e09\u65b9\u5e94\u7528");
			return success;
		}
		// Log upload is switched off before the store is launched and is not switched back on in
		// this class.
		AppContext.setLogUpload(false);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets startActivity succeed when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("market://details?id=" + focusTargetPkg));
		// Pinning the package limits resolution to that one store, so if it is not installed
		// startActivity throws and the catch below runs.
		intent.setPackage(AppConfig.PACKAGE_NAMES[7]);
		AppContext.logLifecycle("\u5373\u5c06\u8df3\u8f6c\u5e02\u573a\uff1aGoogle play");
		try {
			mContext.startActivity(intent);
			success = true;
			AppContext.logLifecycle("\u597d\u8bc41\u542f\u52a8");
		}catch(Exception e){
			AppContext.logLifecycle("\u8df3\u8f6c\u5931\u8d25\uff1aGoogle play \u4e0d\u5b58\u5728");
			showNoMarketDialog(mContext);
		}
		return success;
	}
		
	/**
	 * 处理打分页面返回的结果
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		//打分的请求码
		if (119 == requestCode)
		{
			String str_comment = AppContext.getStringPreference(
					"COMMENT", "");
			// The flag is written only when nothing is stored, so later results with code 119 keep
			// the first value.
			if (null == str_comment || "".equals(str_comment))
			{
				AppContext.setStringPreference(
						"COMMENT", CommonUtils.getCommentFlag());
			}
			// Returns true for code 119 whatever resultCode and data hold, telling the caller the
			// result was consumed.
			return true;
		}
		return false;
	}
		
	/**
	 * 启动用户问题反馈
	 * @param mContext
	 */
	public static void launchFeedback(Context mContext){
		PromoHelper.show(mContext);
	}
			
	/**
	 * 跳转到市场
	 * @param mActivity
	 * @return 是否跳转成功
	 */
	public static boolean gotoMarketForResult(Activity mActivity){
		boolean success = false;
		// A null activity falls back to the current activity; if that is also null, the method
		// returns false and starts nothing.
		if(mActivity == null){
			mActivity = AppContext.getCurrentActivity();
			if(mActivity == null){
				return success;
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + AppContext.getAppContext().getPackageName()));
		intent.setPackage(AppConfig.PACKAGE_NAMES[7]);
		boolean result = true;
		try {
			// The request code 119 here is the one handleActivityResult checks.
			mActivity.startActivityForResult(intent, 119);
			success = true;
			AppLog.logLifecycle("\u597d\u8bc41\u542f\u52a8");
		}catch(Exception e){
			AppContext.logLifecycle("\u8df3\u8f6c\u5931\u8d25\uff1aGoogle play \u4e0d\u5b58\u5728");
			ErrorReporter.getInstance().showMessage(AppContext.getAppContext(),
					AppContext.getAppContext().getString(R.string.no_market_hint), true);
			// result starts true and changes only here, so the return value always equals success.
			result = success;
		}
		return result;
	}
	
	/**
	 * 在没有GooglePlay市场的时候给用户提出警告
	 * @param context
	 */
	private static void showNoMarketHint(Context context) {
		// Passes the hint title and the no-market text to AppContext.saveStringData.
		AppContext.saveStringData(context, context.getString(R.string.hint),
				context.getString(R.string.no_market_hint));
	}
	private static void showNoMarketDialog(final Context context){
		//如果当前的窗口活动，那么直接在当前窗口显示对话框
		if(context instanceof Activity){
			Activity activity = (Activity)context;
			// A finishing activity falls through to the ErrorReporter message below instead of the
			// UI-thread hint.
			if(!activity.isFinishing()){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//提示没有应用市场
						showNoMarketHint(context);
					}
				});
				return;
			}
		}
		//当前没有可用的界面时，改用消息提示
		ErrorReporter.getInstance().showMessage(context,
				context.getString(R.string.no_market_hint), true);
	}
}
