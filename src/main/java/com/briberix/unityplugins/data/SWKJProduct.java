/*
 * Product record built from a JSON string. Parse copies id, rmbNum, needQNum and itemText into the
 * id, gold, RMB and name fields, and GetDesc returns the same name as GetName.
 */
package com.briberix.unityplugins.data;

import org.json.JSONException;
import org.json.JSONObject;

public class SWKJProduct
{
	private int m_Id;
	private int m_Gold;
	private int m_RMB;
	private String m_Name;

	public static SWKJProduct Parse(String productJson)
	{
		SWKJProduct item = null;
		try
		{
			JSONObject jo = new JSONObject(productJson);
			// getInt and getString throw when a key is missing or not convertible, so any bad
			// field makes Parse return null.
			int id = jo.getInt("id");
			int gold = jo.getInt("rmbNum");
			int rmb = jo.getInt("needQNum");
			String name = jo.getString("itemText");

			item = new SWKJProduct();
			item.m_Id = id;
			item.m_Gold = gold;
			item.m_RMB = rmb;
			item.m_Name = name;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return item;
	}

	public int GetId()
	{
		return m_Id;
	}

	public int GetGold()
	{
		return m_Gold;
	}

	public int GetRMB()
	{
		return m_RMB;
	}

	public String GetName()
	{
		return m_Name;
	}

	public String GetDesc()
	{
		return m_Name;
	}
}
