/*
 * Parses an account JSON string and keeps it along with its "sig" field split on "|". The account
 * is read from the JSON, and the open id and platform name from the first two sig parts.
 */
package com.briberix.unityplugins.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SWKJAccountInfo
{
	private JSONObject m_Info = null;
	private String[] m_ArrSig = null;

	public static SWKJAccountInfo Parse(String strInfo)
	{
		SWKJAccountInfo info = null;
		try
		{
			JSONObject jo = new JSONObject(strInfo);
			String strSig = jo.getString("sig");
			// split takes a regex, so the pipe is escaped: "a|b" gives ["a","b"].
			String[] arrSig = strSig.split("\\|");
			info = new SWKJAccountInfo();
			info.m_Info = jo;
			info.m_ArrSig = arrSig;
		}
		catch (JSONException e)
		{
			Log.e("Unity", e.getMessage());
			e.printStackTrace();
		}

		// Null when the input is not valid JSON or has no "sig".
		return info;
	}

	public String GetAccount()
	{
		return m_Info.optString("account");
	}

	public String GetOpenId()
	{
		return m_ArrSig[0];
	}

	public String GetPlatformName()
	{
		return m_ArrSig[1];
	}
}
