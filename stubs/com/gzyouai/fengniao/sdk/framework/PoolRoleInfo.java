// Stand-in for the channel SDK (sign-in and billing), which the game's channel build supplies.
// The role's fields are kept by name, as the stand-in's log shows them.
package com.gzyouai.fengniao.sdk.framework;

import java.util.LinkedHashMap;

public class PoolRoleInfo extends LinkedHashMap<String, Object> {
	public void setRoleID(String v) { put("roleID", v); }
	public void setRoleLevel(String v) { put("roleLevel", v); }
	public void setRoleSex(String v) { put("roleSex", v); }
	public void setRoleName(String v) { put("roleName", v); }
	public void setServerID(String v) { put("serverID", v); }
	public void setServerName(String v) { put("serverName", v); }
	public void setCustom(String v) { put("custom", v); }
	public void setRoleCTime(long v) { put("roleCTime", v); }
	public void setPartyName(String v) { put("partyName", v); }
	public void setRoleType(String v) { put("roleType", v); }
	public void setRoleChangeTime(long v) { put("roleChangeTime", v); }
	public void setVipLevel(String v) { put("vipLevel", v); }
	public void setDiamond(String v) { put("diamond", v); }
	public void setMoneyType(String v) { put("moneyType", v); }
	public void setCallType(String v) { put("callType", v); }
}
