// Stand-in for the channel SDK (sign-in and billing), which the game's channel build supplies.
package com.gzyouai.fengniao.sdk.framework;

public class PoolLoginInfo {
	String userType, timestamp, serverSign, openID;

	public String getUserType() { return userType; }
	public String getTimestamp() { return timestamp; }
	public String getServerSign() { return serverSign; }
	public String getOpenID() { return openID; }
}
