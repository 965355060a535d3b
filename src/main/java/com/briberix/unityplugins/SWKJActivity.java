/*
 * Base Unity-facing activity. It holds account, server and role info parsed from strings the game
 * sends, offers asset-loading and clipboard helpers, and asks the game server to sign payments.
 * Its SDK methods reply to Unity with "NoSDK" until a channel subclass overrides them. PaySign
 * builds a GET URL and runs one SWKJHTTPTask at a time; the reply arrives in OnHttpResponse or
 * OnHttpCancel, which clear the pending task and pass the result to the stored listener. onCreate
 * also initialises the push SDK with SWKJPushService.
 */
package com.briberix.unityplugins;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.briberix.unityplugins.bridge.SWKJUnityBridge;
import com.briberix.unityplugins.data.SWKJAccountInfo;
import com.briberix.unityplugins.data.SWKJCharInfo;
import com.briberix.unityplugins.data.SWKJCurrServiceInfo;
import com.briberix.unityplugins.http.SWKJHTTPListener;
import com.briberix.unityplugins.http.SWKJHTTPTask;
import com.briberix.unityplugins.paysign.SWKJPaySignListener;
import com.briberix.unityplugins.push.SWKJPushService;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SWKJActivity extends UnityPlayerActivity implements SWKJHTTPListener {

	/**
	 * These public fields are read directly by subclasses; each stays null until its Set method
	 * parses successfully and goes back to null after a failed parse.
	 */
	public SWKJCharInfo CharInfo = null;
	public SWKJAccountInfo AccountInfo = null;
	public SWKJCurrServiceInfo CurrServiceInfo = null;
	/**
	 * A non-null value means a sign request is in flight, and PaySign ignores new requests until
	 * it is cleared.
	 */
	private SWKJHTTPTask m_SignHttpReq = null;
	private AssetManager assetManager;
	private SWKJPaySignListener m_SignListener = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// LoadAB depends on this being set, so it cannot be used before onCreate.
		assetManager = getAssets();
		PushManager.getInstance().initialize(this.getApplicationContext(), SWKJPushService.class);
	}

	public void SetSDKAccountInfo(String strInfo) {
		AccountInfo = SWKJAccountInfo.Parse(strInfo);
		if (AccountInfo == null) {
			SWKJLog.LogError("初始化账号信息失败");
			Toast.makeText(this, "初始化账号信息失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void SetSDKCurrServiceInfo(String strInfo) {
		CurrServiceInfo = SWKJCurrServiceInfo.Parse(strInfo);
		if (CurrServiceInfo == null) {
			SWKJLog.LogError("初始化服务信息失败");
			Toast.makeText(this, "初始化服务信息失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void SetSDKCharInfo(String strInfo) {
		CharInfo = SWKJCharInfo.Parse(strInfo);
		if (CharInfo == null) {
			SWKJLog.LogError("初始化角色信息失败");
			Toast.makeText(this, "初始化角色信息失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void UpdateSDKCharInfo(String key, int nVal, String strVal) {
		if (CharInfo != null) {
			CharInfo.Update(key, nVal, strVal);
		}
	}

	public void DoSDKLogin() {
		SWKJUnityBridge.SendSDKLoginRet("", "", "", "NoSDK");
	}

	public void DoSDKSwitchAccount() {
		SWKJUnityBridge.SendSDKSwitchAccountRet("NoSDK");
	}

	public void DoSDKPay(String productJson) {
		SWKJUnityBridge.SendSDKPayRet(0, "", "NOSDK");
	}

	public void DoSDKQuit() {
		SWKJUnityBridge.SendSDKQuitRet("NoSDK");
	}

	public void OnEscapePressed() {
		// do nothing, by default
	}

	/**
	 * Returns null when the asset cannot be opened or fully read.
	 */
	public byte[] LoadAB(String assetPath) {

		InputStream is = null;
		try {
			is = assetManager.open(assetPath);
		} catch (IOException e) {
			Log.v("Unity", e.getMessage());
			return null;
		}

		return readAllBytes(is);
	}

	public void CopyTextToClipboard(String text) {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("playerId", text);
		cm.setPrimaryClip(clipData);
	}

	private byte[] readAllBytes(InputStream in) {
		ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();

		// The stream is read in 10 KB chunks until read returns -1.
		byte[] temp = new byte[10 * 1024];
		int size = 0;
		try {
			while ((size = in.read(temp)) != -1) {
				bufferStream.write(temp, 0, size);
			}
			bufferStream.close();
			in.close();
		} catch (IOException e) {

			return null;
		}

		return bufferStream.toByteArray();
	}

	/**
	 * The game server's base address; the system property swkj.gameserver replaces the default.
	 */
	private static String GetGameServer() {
		return System.getProperty("swkj.gameserver", "https://game-server.example");
	}

	/**
	 * For platform "gzxd" this gives "<server>/gzxd/pay.php".
	 */
	protected String GetPayNotifiUrl() {
		String pf = AccountInfo.GetPlatformName();
		return String.format("%s/%s/pay.php", GetGameServer(), pf);
	}

	/**
	 * For productId 6, platform "gzxd" and server "s1" the URL starts
	 * "<server>/gzxd/sign.php?productid=6&serverid=s1", then adds "&key=value" for each param.
	 * Values are URL-encoded as UTF-8; keys are not. If encoding fails, no request is sent.
	 */
	protected void PaySign(int productId, JSONObject joParams, SWKJPaySignListener listener) {
		if (m_SignHttpReq == null) {
			// The listener is replaced only when no request is pending, so it always belongs to
			// the request in flight.
			m_SignListener = listener;
			String pf = AccountInfo.GetPlatformName();
			String serverid = CurrServiceInfo.GetServerId();
			String signURL = String.format("%s/%s/sign.php?productid=%d&serverid=%s",
					GetGameServer(), pf, productId, serverid);
			if (joParams != null) {
				Iterator<String> it = joParams.keys();
				while (it.hasNext()) {
					String key = it.next();
					String val;
					try {
						val = URLEncoder.encode(joParams.optString(key), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						return;
					}
					signURL += String.format("&%s=%s", key, val);
				}
			}

			SWKJLog.Log(signURL);

			m_SignHttpReq = new SWKJHTTPTask(this);
			m_SignHttpReq.doGet(this, signURL);
		}
	}

	public void OnHttpResponse(String response) {
		SWKJLog.Log(response);

		// The pending task is cleared before parsing, so a malformed reply still allows a new
		// request.
		m_SignHttpReq = null;
		JSONObject jo;
		try {
			jo = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			SWKJLog.Toast(this, "支付失败，返回参数有误");
			return;
		}

		String pfName = AccountInfo.GetPlatformName();
		// Tencent QQ and WX replies skip the check. Any other platform needs "ret" equal to 0, and
		// a missing "ret" reads as -1 and fails.
		if (pfName.equals(SWKJConst.PF_TENCENT_QQ) || pfName.equals(SWKJConst.PF_TENCENT_WX)
				|| jo.optInt("ret", -1) == 0) {
			m_SignListener.OnSignResponse(jo);
		} else
			SWKJLog.Toast(this, "支付失败-1");
	}

	public void OnHttpCancel() {
		m_SignHttpReq = null;
		// On cancel the listener receives null instead of a reply.
		m_SignListener.OnSignResponse(null);
	}
}
