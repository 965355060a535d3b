/*
 * Tests SWKJXuanDongActivity as Unity drives it, under Robolectric, by reading what it leaves
 * behind rather than talking to Unity or a channel. UnitySendMessage log lines carry what Unity
 * would receive and PoolSdk log lines carry channel calls, while toasts and dialogs come from
 * Robolectric's shadows. Launch, Logs, Sent, CallTypes and Await are package-level helpers that
 * SWKJPayTest also imports. Each test builds its own activity and reads logs from index zero, so
 * assertions on get(0) refer to that test's own messages.
 */
package com.briberix.sdkwrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.briberix.unityplugins.SWKJActivity;
import com.briberix.unityplugins.data.SWKJProduct;
import com.briberix.unityplugins.push.SWKJPushService;
import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SWKJXuanDongActivityTest {

	/**
	 * Uses the package's launch intent, the same one a device would use. The controller is
	 * returned so tests can drive further lifecycle steps.
	 */
	static ActivityController<SWKJXuanDongActivity> Launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(SWKJXuanDongActivity.class, launch).setup();
	}

	/**
	 * Messages only, in the order they were logged.
	 */
	static List<String> Logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	/** The messages Unity's SDKBridge object received for method, in order. */
	static List<JSONObject> Sent(String method) throws Exception {
		List<JSONObject> sent = new ArrayList<>();
		for (String msg : Logs("UnitySendMessage")) {
			// The offset skips "SDKBridge " (10 characters), the method name and one space. For
			// OnSDKLoginRet that is 10 + 13 + 1 = 24 = 13 + 11, where the JSON begins.
			if (msg.startsWith("SDKBridge " + method + " ")) sent.add(new JSONObject(msg.substring(method.length() + 11)));
		}
		return sent;
	}

	/** The callTypes of the roles submitted to the channel, in order. */
	static String CallTypes() {
		StringBuilder types = new StringBuilder();
		for (String msg : Logs("PoolSdk")) {
			// Reads the single digit after "callType=" in each role submission's map text. A
			// created role followed by a report therefore yields "21".
			Matcher m = Pattern.compile("^submitRoleData .*callType=(\\d)").matcher(msg);
			if (m.find()) types.append(m.group(1));
		}
		return types.toString();
	}

	/** Waits until the pending sign request has ended on the main thread. */
	static void Await(SWKJActivity activity) throws Exception {
		Field req = SWKJActivity.class.getDeclaredField("m_SignHttpReq");
		req.setAccessible(true);
		// Polls up to 200 times, 50 ms apart, for about 10 s. Idling the main looper each time
		// lets the posted HTTP callback run and clear the field. If the field is still set
		// afterwards, the assertNull fails the test.
		for (int i = 0; i < 200 && req.get(activity) != null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(req.get(activity));
	}

	@Test
	public void StartInitialisesPushAndChannel() {
		Launch();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SWKJPushService.class.getName(), service.getComponent().getClassName());
		// Startup is expected to start the push service and to log the channel's init callback,
		// code 11, in this exact joined form.
		assertTrue(Logs("Unity").contains("callback: code:11msg:init success"));
	}

	@Test
	public void InfoIsParsedAsUnitySetsIt() {
		SWKJXuanDongActivity a = Launch().get();
		a.SetSDKAccountInfo("{\"sig\":\"u1001|gzxd\",\"account\":\"acc\"}");
		a.SetSDKCurrServiceInfo("{\"id\":3,\"name\":\"一区\"}");
		a.SetSDKCharInfo("{\"Uid\":\"r1\",\"Name\":\"张三\",\"Level\":5,\"Exp\":10}");
		// The sig is split at '|': the part before it is the openid and the part after it is the
		// platform name.
		assertEquals("u1001", a.AccountInfo.GetOpenId());
		assertEquals("gzxd", a.AccountInfo.GetPlatformName());
		assertEquals("3", a.CurrServiceInfo.GetServerId());
		assertEquals("一区", a.CurrServiceInfo.GetServerName());
		assertEquals("张三", a.CharInfo.GetName());

		// A sig-less account sets AccountInfo to null rather than keeping the earlier one. The
		// same holds for the server and role setters below.
		a.SetSDKAccountInfo("{\"account\":\"acc\"}");
		assertNull(a.AccountInfo);
		assertEquals("初始化账号信息失败", ShadowToast.getTextOfLatestToast());
		a.SetSDKCurrServiceInfo("not json");
		assertNull(a.CurrServiceInfo);
		assertEquals("初始化服务信息失败", ShadowToast.getTextOfLatestToast());
		a.SetSDKCharInfo("not json");
		assertNull(a.CharInfo);
		assertEquals("初始化角色信息失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void NewRoleIsSubmittedAsCreatedThenReported() {
		SWKJXuanDongActivity a = Launch().get();
		a.SetSDKCurrServiceInfo("{\"id\":3,\"name\":\"一区\"}");
		// A level-1 role is expected to be submitted twice, callType 2 then 1. Raising it to level
		// 2 adds only a 1, giving "211".
		a.SetSDKCharInfo("{\"Uid\":\"r1\",\"Name\":\"张三\",\"Level\":1,\"Exp\":0}");
		assertEquals("21", CallTypes());
		a.SetSDKCharInfo("{\"Uid\":\"r1\",\"Name\":\"张三\",\"Level\":2,\"Exp\":0}");
		assertEquals("211", CallTypes());
	}

	@Test
	public void RoleUpdateSubmitsOnlyALevelChange() {
		SWKJXuanDongActivity a = Launch().get();
		// Made before any role is set, this update submits nothing. That is why CallTypes ends as
		// "13": 1 from the set, 3 from the later Level update.
		a.UpdateSDKCharInfo("Level", 6, "x");
		a.SetSDKCurrServiceInfo("{\"id\":3,\"name\":\"一区\"}");
		a.SetSDKCharInfo("{\"Uid\":\"r1\",\"Name\":\"张三\",\"Level\":5,\"Gold\":10}");
		a.UpdateSDKCharInfo("Level", 6, "x");
		assertEquals(6, a.CharInfo.GetLevel());
		assertEquals("13", CallTypes());
		// Name and Gold updates change CharInfo but add no submission.
		a.UpdateSDKCharInfo("Name", 7, "李四");
		a.UpdateSDKCharInfo("Gold", 50, "x");
		assertEquals("李四", a.CharInfo.GetName());
		assertEquals(50, a.CharInfo.GetGold());
		assertEquals("13", CallTypes());
	}

	@Test
	public void LoginSendsTheChannelAccountToUnity() throws Exception {
		SWKJXuanDongActivity a = Launch().get();
		a.DoSDKLogin();
		JSONObject ret = Sent("OnSDKLoginRet").get(0);
		assertEquals("gzxd", ret.getString("Platform"));
		assertEquals("OK", ret.getString("Ret"));
		// The guest login token is expected to have three '|' parts. The openid is a 32-character
		// hex UUID without dashes.
		assertEquals(3, ret.getString("Token").split("\\|").length);
		assertEquals(32, ret.getString("OpenId").length());

		// Re-initialising with no activity makes the channel's login fail, so the second login
		// reply must be "Error".
		PoolSdkHelper.init(null, (id, msg) -> { });
		a.DoSDKLogin();
		assertEquals("Error", Sent("OnSDKLoginRet").get(1).getString("Ret"));
	}

	@Test
	public void SwitchAccountLogsOutAndTellsUnity() throws Exception {
		Launch().get().DoSDKSwitchAccount();
		assertEquals("OK", Sent("OnSDKSwitchAccountRet").get(0).getString("Ret"));
	}

	@Test
	public void QuitDialogAnswersUnityOnlyOnExit() throws Exception {
		SWKJXuanDongActivity a = Launch().get();
		// The back key shows the channel's exit dialog. Its negative button must leave Unity
		// without any quit reply.
		a.OnEscapePressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("继续游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click handler may post its work, so the looper is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Sent("OnSDKQuitRet").isEmpty());

		a.DoSDKQuit();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("OK", Sent("OnSDKQuitRet").get(0).getString("Ret"));
	}

	@Test
	public void LoadABAndClipboard() {
		SWKJXuanDongActivity a = Launch().get();
		// The asset bytes come back unchanged, trailing newline included. A missing asset gives
		// null, not an exception.
		assertArrayEquals("hello from the assets folder\n".getBytes(StandardCharsets.UTF_8), a.LoadAB("a.txt"));
		assertNull(a.LoadAB("missing.ab"));
		a.CopyTextToClipboard("player 42");
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("player 42", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void LifecycleReachesTheChannel() {
		ActivityController<SWKJXuanDongActivity> c = Launch();
		// Events logged during setup are skipped by starting from the current size.
		int from = Logs("PoolSdk").size();
		c.pause().resume().newIntent(new Intent("again")).pause().stop();
		Intent pick = new Intent("pick");
		c.get().startActivityForResult(pick, 7);
		// A result code of -1 is RESULT_OK. Request code 7 and this code must reach the channel's
		// onActivityResult.
		shadowOf(c.get()).receiveResult(pick, -1, null);
		String events = String.join(",", Logs("PoolSdk").subList(from, Logs("PoolSdk").size()));
		// "Intent { act=again" is the start of Intent.toString for the new intent, showing the
		// intent itself was passed on.
		for (String e : new String[] { "onPause", "onResume", "onNewIntent Intent { act=again", "onStop", "onActivityResult 7 -1" }) {
			assertTrue(events, events.contains(e));
		}
	}

	@Test
	public void DataRules() {
		SWKJXuanDongActivity a = Launch().get();
		a.SetSDKCurrServiceInfo("{\"id\":\"s1\",\"name\":\"一区\"}");
		// A non-numeric server id is expected to read back as "0".
		assertEquals("0", a.CurrServiceInfo.GetServerId());
		assertNull(SWKJProduct.Parse("{\"id\":1,\"rmbNum\":60,\"needQNum\":6}"));
		// A role without a Name is still accepted. The VipLevel update is not stored and submits
		// nothing, so only the set's "1" appears.
		a.SetSDKCharInfo("{\"Uid\":\"r1\",\"Level\":5}");
		a.UpdateSDKCharInfo("VipLevel", 3, "x");
		assertEquals("0", a.CharInfo.GetVIPLevel());
		assertEquals("1", CallTypes());
	}

	@Test
	public void NoChannelBuildAnswersNoSDK() throws Exception {
		// The plain SWKJActivity has no channel, so every entry point must answer at once. The pay
		// reply spells it "NOSDK" in capitals, unlike the others, and the test pins both
		// spellings.
		SWKJActivity a = Robolectric.buildActivity(SWKJActivity.class).setup().get();
		a.DoSDKLogin();
		a.DoSDKSwitchAccount();
		a.DoSDKPay("{}");
		a.DoSDKQuit();
		assertEquals("NoSDK", Sent("OnSDKLoginRet").get(0).getString("Ret"));
		assertEquals("NoSDK", Sent("OnSDKSwitchAccountRet").get(0).getString("Ret"));
		assertEquals("NOSDK", Sent("OnSDKPayRet").get(0).getString("Ret"));
		assertEquals("NoSDK", Sent("OnSDKQuitRet").get(0).getString("Ret"));
	}
}
