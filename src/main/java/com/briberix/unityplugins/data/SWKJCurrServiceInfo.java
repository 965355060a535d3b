/*
 * Parses the current server's JSON and exposes its name and its numeric id, with the id returned
 * as a string.
 */
package com.briberix.unityplugins.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SWKJCurrServiceInfo
{
	private JSONObject m_Info = null;
	
	public static SWKJCurrServiceInfo Parse(String strCurrServiceInfo)
	{
		SWKJCurrServiceInfo info = null;
		try
		{
			JSONObject jo = new JSONObject(strCurrServiceInfo);
			info = new SWKJCurrServiceInfo();
			info.m_Info = jo;
		}
		catch (JSONException e)
		{
			Log.e("Unity", e.getMessage());
			e.printStackTrace();
		}

		// Null on invalid JSON, so callers must check the result before using the getters.
		return info;
	}
	
	public String GetServerName()
	{
		return m_Info.optString("name");
	}
	
	public String GetServerId()
	{
		return String.valueOf(m_Info.optInt("id"));
	}
}
