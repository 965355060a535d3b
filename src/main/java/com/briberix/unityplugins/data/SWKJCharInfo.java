/*
 * Wraps a character's JSON object parsed from a string. Getters read fields such as Uid, Name,
 * Level and Gold, falling back to "" or 0 when a field is absent, and Update overwrites existing
 * fields in place.
 */
package com.briberix.unityplugins.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SWKJCharInfo
{
	private JSONObject m_Info = null;

	public static SWKJCharInfo Parse(String strRoleInfo)
	{
		SWKJCharInfo info = null;
		try
		{
			JSONObject joCharInfo = new JSONObject(strRoleInfo);
			info = new SWKJCharInfo();
			info.m_Info = joCharInfo;
		}
		catch (JSONException e)
		{
			Log.e("Unity", e.getMessage());
			e.printStackTrace();
		}

		return info;
	}

	public void Update(String propName, int nValue, String strValue)
	{
		// Only keys already present are changed, and the stored value's type picks the argument: a
		// String field takes strValue, anything else takes nValue.
		if (m_Info.has(propName))
		{
			try
			{
				if (m_Info.get(propName) instanceof String) m_Info.put(propName,strValue);
				else m_Info.put(propName, nValue);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public String GetUid()
	{
		return m_Info.optString("Uid");
	}

	public String GetName()
	{
		return m_Info.optString("Name");
	}

	public int GetLevel()
	{
		return m_Info.optInt("Level");
	}

	public int GetGold()
	{
		return m_Info.optInt("Gold");
	}

	public String GetVIPLevel()
	{
		// A missing VipLevel reads as 0, so this returns "0".
		return String.valueOf(m_Info.optInt("VipLevel"));
	}

	public int GetExp()
	{
		return m_Info.optInt("Exp");
	}
}
