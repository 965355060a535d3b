// Stand-in for the channel SDK (sign-in and billing), which the game's channel build supplies.
package com.gzyouai.fengniao.sdk.framework;

public interface PoolSDKCallBackListener {
	void poolSdkCallBack(int infoID, String message);
}
