// Stand-in for the channel SDK (sign-in and billing), which the game's channel build supplies.
// Not the real SDK: init answers 11 at once, login signs in a guest kept per install, pay always
// answers unpaid, and every other call is logged under the tag "PoolSdk".
package com.gzyouai.fengniao.sdk.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class PoolSdkHelper {
	private static final String TAG = "PoolSdk";
	private static Activity activity;
	private static PoolLogoutListener logoutListener;
	private static String signedIn;

	public static void init(Activity a, PoolSDKCallBackListener callBack) {
		activity = a;
		callBack.poolSdkCallBack(11, "init success");
	}

	public static void setLogoutCallback(PoolLogoutListener listener) {
		logoutListener = listener;
	}

	public static void login(String custom, PoolLoginListener listener) {
		if (activity == null) {
			listener.onLoginFailed("SDK not initialised");
			return;
		}
		SharedPreferences prefs = activity.getSharedPreferences("poolsdk", Context.MODE_PRIVATE);
		String openID = prefs.getString("openID", null);
		if (openID == null) {
			openID = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("openID", openID).apply();
		}
		PoolLoginInfo info = new PoolLoginInfo();
		info.openID = openID;
		info.userType = "guest";
		info.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		info.serverSign = sign(openID + "|" + info.timestamp);
		signedIn = openID;
		Log.i(TAG, "login " + openID);
		listener.onLoginSuccess(info);
	}

	private static String sign(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%040x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void pay(PoolPayInfo info, PoolPayListener listener) {
		Log.i(TAG, "pay " + info);
		listener.onPayFailed(info.get("custom"), "未付款 " + info.get("productName") + " " + info.get("amount"));
	}

	public static void submitRoleData(PoolRoleInfo info, PoolRoleListener listener) {
		Log.i(TAG, "submitRoleData " + info);
		listener.onRoleDataSuccess((String) info.get("custom"));
	}

	public static boolean hasExitDialog() {
		return true;
	}

	public static void showExitDialog(final PoolExitDialogListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage("退出游戏？")
				.setPositiveButton("退出游戏", (dialog, which) -> listener.onDialogResult(1, "exit"))
				.setNegativeButton("继续游戏", (dialog, which) -> listener.onDialogResult(2, "continue"))
				.show();
	}

	public static boolean hasSwitchAccount() {
		return false;
	}

	public static void switchAccount(Activity a) {
		logout(a);
	}

	public static boolean hasLogout() {
		return true;
	}

	public static void logout(Activity a) {
		Log.i(TAG, "logout " + signedIn);
		signedIn = null;
		if (logoutListener != null) logoutListener.onLogoutSuccess();
	}

	public static boolean hasChannelCenter() {
		return false;
	}

	public static void openChannelCenter() {
		Log.i(TAG, "openChannelCenter");
	}

	public static void onStart() { Log.i(TAG, "onStart"); }
	public static void onStop() { Log.i(TAG, "onStop"); }
	public static void onDestroy() { Log.i(TAG, "onDestroy"); }
	public static void onResume() { Log.i(TAG, "onResume"); }
	public static void onPause() { Log.i(TAG, "onPause"); }
	public static void onRestart() { Log.i(TAG, "onRestart"); }
	public static void onNewIntent(Intent intent) { Log.i(TAG, "onNewIntent " + intent); }
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
	public static void onConfigurationChanged(Configuration config) { Log.i(TAG, "onConfigurationChanged"); }
	public static void onSaveInstanceState(Bundle state) { Log.i(TAG, "onSaveInstanceState"); }
	public static void onRestoreInstanceState(Bundle state) { Log.i(TAG, "onRestoreInstanceState"); }
	public static void onWindowFocusChanged(boolean hasFocus) { Log.i(TAG, "onWindowFocusChanged " + hasFocus); }
	public static void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
		Log.i(TAG, "onWindowAttributesChanged");
	}
}
