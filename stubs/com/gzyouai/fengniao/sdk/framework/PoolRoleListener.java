// Stand-in for the channel SDK (sign-in and billing), which the game's channel build supplies.
package com.gzyouai.fengniao.sdk.framework;

public interface PoolRoleListener {
	void onRoleDataSuccess(String custom);
}
