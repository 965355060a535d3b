/*
 * Static helpers that pack SDK results into JSON strings and hand them to Unity through
 * UnityPlayer.UnitySendMessage. Each one targets the game object "SDKBridge" with its own handler
 * for login, account switch, payment or quit. Each call builds a fresh JSONObject, so the calls
 * share no state and may come in any order.
 */
package com.briberix.unityplugins.bridge;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SWKJUnityBridge
{
	static public void SendSDKLoginRet(String pf, String token, String openId, String ret)
	{
		JSONObject jo = new JSONObject();
		try {
			jo.put("Platform", pf);
			jo.put("Token", token);
			jo.put("OpenId", openId);
			jo.put("Ret",ret);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If a put throws, the error is only printed and the message still goes out with whatever
		// keys were added before the failure.
		UnityPlayer.UnitySendMessage(
				"SDKBridge",
				"OnSDKLoginRet",
				jo.toString());
	}
	
	static public void SendSDKSwitchAccountRet(String ret)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("Ret", ret);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage("SDKBridge", "OnSDKSwitchAccountRet",
				jo.toString());
	}

	static public void SendSDKPayRet(int errCode, String errMsg, String ret)
	{
		JSONObject jo = new JSONObject();
		try {
			jo.put("ErrCode", errCode);
			jo.put("ErrMsg", errMsg);
			jo.put("Ret", ret);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		UnityPlayer.UnitySendMessage(
				"SDKBridge",
				"OnSDKPayRet",
				jo.toString());
	}

	static public void SendSDKQuitRet(String ret)
	{
		JSONObject jo = new JSONObject();
		try {
			jo.put("Ret", ret);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		UnityPlayer.UnitySendMessage(
				"SDKBridge",
				"OnSDKQuitRet",
				jo.toString());
	}
}
