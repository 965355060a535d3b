/*
 * Connects the Unity-facing base activity to the PoolSdkHelper channel SDK. onCreate initialises
 * the SDK and registers a logout callback. Login, pay, quit and account-switch requests from the
 * game go to PoolSdkHelper, and their results return through SWKJUnityBridge. Paying takes two
 * steps: the base class's PaySign first fetches a signed order from the game server, and only the
 * "data" of that reply is handed to PoolSdkHelper.pay. Role data is reported when role info is set
 * or its level changes. Most lifecycle callbacks call the superclass first and then the matching
 * SDK hook.
 */
package com.briberix.sdkwrapper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.gzyouai.fengniao.sdk.framework.PoolExitDialogListener;
import com.gzyouai.fengniao.sdk.framework.PoolLoginInfo;
import com.gzyouai.fengniao.sdk.framework.PoolLoginListener;
import com.gzyouai.fengniao.sdk.framework.PoolLogoutListener;
import com.gzyouai.fengniao.sdk.framework.PoolPayInfo;
import com.gzyouai.fengniao.sdk.framework.PoolPayListener;
import com.gzyouai.fengniao.sdk.framework.PoolRoleInfo;
import com.gzyouai.fengniao.sdk.framework.PoolRoleListener;
import com.gzyouai.fengniao.sdk.framework.PoolSDKCallBackListener;
import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.briberix.unityplugins.SWKJActivity;
import com.briberix.unityplugins.SWKJConst;
import com.briberix.unityplugins.SWKJLog;
import com.briberix.unityplugins.bridge.SWKJUnityBridge;
import com.briberix.unityplugins.data.SWKJProduct;
import com.briberix.unityplugins.paysign.SWKJPaySignListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SWKJXuanDongActivity extends SWKJActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Only code 11 is acted on, and it is only logged; every other code falls through to the
		// empty default.
		PoolSdkHelper.init(this, new PoolSDKCallBackListener() {
			@Override
			public void poolSdkCallBack(int infoID, String message) {
				SWKJLog.Log("callback: code:"+infoID+"msg:"+message);
				switch (infoID) {
				case 11: // POOLSDK_INIT_SUCCESS
					SWKJLog.Log("游戏中POOLSDK_INIT_SUCCESS");
					 //游戏初始化SDK成功之后回调
					
					break;
				default:
					break;
				}
			}
		});
		
		// A channel logout reaches the game as a successful account switch, whether it came from
		// logout() in DoSDKSwitchAccount or from the SDK's own UI.
		PoolSdkHelper.setLogoutCallback(new PoolLogoutListener() {
			@Override
			public void onLogoutSuccess() {
				//登出成功后执行的逻辑
				SWKJLog.Log("onLogoutSuccess");
				SWKJUnityBridge.SendSDKSwitchAccountRet(SWKJConst.SDKRET_OK);
			}
		});
	}

	@Override
	public void DoSDKLogin() {
		// The string argument is passed to the SDK as the login's custom field.
		PoolSdkHelper.login("登录自定义字段", new PoolLoginListener() {
			@Override
			public void onLoginSuccess(PoolLoginInfo info) {
				 String userType = info.getUserType();// userType 用户类型 
				 String timestamp = info.getTimestamp();// timestamp 登录时间戳
				 String serverSign = info.getServerSign();// serverSign 登录服务器签名信息
				 String openId = info.getOpenID();// openId 当前sdk用户的唯一标识id
				// 发起登录回调
				String token = userType+"|"+timestamp+"|"+serverSign;
				SWKJLog.Log("登录成功  userType = "+userType+"; timestamp = "+timestamp+"; serverSign = "+serverSign+"; openId = "+openId);
				// The token joins userType, timestamp and serverSign with '|', so A, B and C give
				// "A|B|C"; openId is sent as a separate argument, tagged with platform PF_XD.
				SWKJUnityBridge.SendSDKLoginRet(SWKJConst.PF_XD, token, openId, SWKJConst.SDKRET_OK);
			}

			@Override
			public void onLoginFailed(String errorMsg) {
				System.out.println("登录失败  = " + errorMsg);
				// On failure both the token and the openId are empty strings, with SDKRET_ERROR as
				// the result.
				SWKJUnityBridge.SendSDKLoginRet(SWKJConst.PF_XD, "", "", SWKJConst.SDKRET_ERROR);
			}
		});
	}

	@Override
	public void DoSDKPay(String productJson) {
		// A productJson that fails to parse, or no parsed role, makes the method return without
		// doing anything.
		SWKJProduct product = SWKJProduct.Parse(productJson);
		// CurrServiceInfo and AccountInfo are not checked here, so both must already be set before
		// a pay request arrives.
		if(product != null && CharInfo != null) {
			// PaySign appends each of these keys to the sign URL as a query parameter, after the
			// productid and serverid it adds itself, so those two appear twice.
			JSONObject jo = new JSONObject();
			try {
				jo.put("productid", product.GetId());
				jo.put("serverid", CurrServiceInfo.GetServerId());
				jo.put("servername", CurrServiceInfo.GetServerName());
				jo.put("openid", AccountInfo.GetOpenId());
				jo.put("roleid", CharInfo.GetUid());
				jo.put("nick", CharInfo.GetName());
				jo.put("level", CharInfo.GetLevel());
			} catch (JSONException e) {
				e.printStackTrace();
				// A failed put abandons the payment without sending any result to Unity.
				return;
			}
			// PaySign drops this call if an earlier sign request is still pending.
			super.PaySign(product.GetId(), jo, new SWKJPaySignListener(){
				@Override
				public void OnSignResponse(JSONObject jo) {
					// A null reply comes from a cancelled HTTP request, and nothing is shown to
					// the user in that case.
					if(jo != null) {
						try {
							// getJSONObject and getString throw when a key is missing, so every
							// field below must be present in "data"; otherwise the exception is
							// logged and no payment starts.
							JSONObject joData = jo.getJSONObject("data");
							
							PoolPayInfo poolPayInfo = new PoolPayInfo();
							poolPayInfo.setAmount(joData.getString("payAmount"));// 支付金额 
							poolPayInfo.setServerID(joData.getString("serverId"));// 服务器ID
							poolPayInfo.setServerName(joData.getString("serverName"));// 服务器名称
							poolPayInfo.setRoleID(joData.getString("uId"));// 角色ID
							poolPayInfo.setRoleName(joData.getString("roleName"));// 角色名称
							poolPayInfo.setRoleLevel(joData.getString("roleLevel"));// 角色等级
							poolPayInfo.setProductID(joData.getString("goodsId"));// 商品ID
							poolPayInfo.setProductName(joData.getString("goodsName"));// 商品名称
							poolPayInfo.setProductDesc(joData.getString("goodsDesc"));// 商品描述
							poolPayInfo.setExchange(joData.getString("exchange"));//多余字段，方便游戏做其他处理
							poolPayInfo.setCustom(joData.getString("custom")); // 厂商自定义参数
							// Pay results only produce a toast; no pay result is sent back to
							// Unity from here.
							PoolSdkHelper.pay(poolPayInfo, new PoolPayListener() {
								@Override
								public void onPaySuccess(String paramCustom) {
									SWKJLog.Toast(SWKJXuanDongActivity.this, "支付成功");
								}

								@Override
								public void onPayFailed(String paramCustom, String errorMsg) {
									SWKJLog.Toast(SWKJXuanDongActivity.this, "支付失败:" + errorMsg);
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
							SWKJLog.Log(e.getMessage());
						}
					}
				}
			});
		}
	}

	@Override
	public void SetSDKCharInfo(String strInfo) {
		super.SetSDKCharInfo(strInfo);
		// The base class sets CharInfo to null and shows a toast when parsing fails, so nothing is
		// reported in that case.
		if(CharInfo == null) {
			return;
		}
		// A role at level 1 or lower with no experience counts as new. It is submitted with call
		// type "2" and then again with "1": level 1 with exp 0 gives "2" then "1", while level 1
		// with exp 5 gives only "1".
		if(CharInfo.GetLevel() <= 1 && CharInfo.GetExp() <= 0) {
			SWKJLog.Log("创建角色");
			submitRoleData("2");
		}
		submitRoleData("1");
	}

	@Override
	public void DoSDKQuit() {
		// When the channel has its own exit dialog, the quit is confirmed to Unity only when the
		// dialog returns 1; 2 and 3 keep the game running.
		if(PoolSdkHelper.hasExitDialog()){
			PoolSdkHelper.showExitDialog(new PoolExitDialogListener(){
				@Override
				public void onDialogResult(int what, String message){
					switch (what){
					case 1: //退出游戏
						SWKJUnityBridge.SendSDKQuitRet(SWKJConst.SDKRET_OK);
						break;
					case 2://继续游戏
						break;
					case 3:
						break;
					}
				}
		
			});
		}
		else {
			// Without a channel dialog, Unity gets SDKRET_SHOWQUIT instead of OK, so the quit
			// prompt is left to the game.
			SWKJUnityBridge.SendSDKQuitRet(SWKJConst.SDKRET_SHOWQUIT);
		}
	}
	
	@Override
	public void OnEscapePressed() {
		// The back key goes through the same quit flow as a quit requested by the game.
		DoSDKQuit();
	}

	@Override
	public void UpdateSDKCharInfo(String key, int nVal, String strVal) {
		 // Like the base, updates before CharInfo has been parsed are dropped.
		 if(CharInfo == null) {
			 return;
		 }
		 // The level is read before and after the base update, so only a level change submits role
		 // data with call type "3"; an update that changes gold but not level submits nothing.
		 int lastLevel = CharInfo.GetLevel();
		 super.UpdateSDKCharInfo(key, nVal, strVal);
		 int nowLevel = CharInfo.GetLevel();
		 if(lastLevel != nowLevel) {
			 submitRoleData("3");
		 }
	}
	
	/**
	 * Reads CharInfo and CurrServiceInfo without checks. Callers guard CharInfo, but
	 * CurrServiceInfo must already be set. Sex, custom, the times, party and role type are fixed
	 * values rather than role data, and the diamond count is the string form of the role's gold.
	 */
	private void submitRoleData(String callType) {
		PoolRoleInfo poolRoleInfo = new PoolRoleInfo();
		poolRoleInfo.setRoleID(CharInfo.GetUid());// 需要保证唯一性
		poolRoleInfo.setRoleLevel(String.valueOf(CharInfo.GetLevel()));
		poolRoleInfo.setRoleSex("0");
		poolRoleInfo.setRoleName(CharInfo.GetName());
		poolRoleInfo.setServerID(CurrServiceInfo.GetServerId());
		poolRoleInfo.setServerName(CurrServiceInfo.GetServerName());
		poolRoleInfo.setCustom("");
		poolRoleInfo.setRoleCTime(0L);
		poolRoleInfo.setPartyName("");
		poolRoleInfo.setRoleType("");
		poolRoleInfo.setRoleChangeTime(0L);
		poolRoleInfo.setVipLevel(CharInfo.GetVIPLevel());
		poolRoleInfo.setDiamond(String.valueOf(CharInfo.GetGold()));
		poolRoleInfo.setMoneyType("元宝");
		poolRoleInfo.setCallType(callType);
		// Only success is logged; the listener here overrides no failure method.
		PoolSdkHelper.submitRoleData(poolRoleInfo, new PoolRoleListener(){
			@Override
			public void onRoleDataSuccess(String paramCustom) {
				SWKJLog.Log("提交角色数据成功  = "+paramCustom);
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		PoolSdkHelper.onStart();
		
	}
	@Override
	public void onStop() {
		super.onStop();
		PoolSdkHelper.onStop();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		PoolSdkHelper.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PoolSdkHelper.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		PoolSdkHelper.onPause();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		PoolSdkHelper.onRestart();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PoolSdkHelper.onNewIntent(intent);
	}
	
	
	@Override
	public void DoSDKSwitchAccount() {
		// The first available option wins: account switch, then logout (reported through the
		// logout callback registered in onCreate), then the channel centre, which sends nothing to
		// Unity here. Otherwise the base class replies "NoSDK".
		if(PoolSdkHelper.hasSwitchAccount()){
			//账号切换按钮
			PoolSdkHelper.switchAccount(this);
		}
		else if(PoolSdkHelper.hasLogout()){ // 注销按钮
			PoolSdkHelper.logout(this);			
		}
		else if(PoolSdkHelper.hasChannelCenter()){ // 用户中心
			PoolSdkHelper.openChannelCenter();
		}
		else {
			super.DoSDKSwitchAccount();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		/**
		 * onActivityResult中处理SDK的回调
		 */
		PoolSdkHelper.onActivityResult(requestCode, resultCode, data);

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    PoolSdkHelper.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    PoolSdkHelper.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    PoolSdkHelper.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
	    PoolSdkHelper.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
		super.onWindowAttributesChanged(attrs);
		PoolSdkHelper.onWindowAttributesChanged(attrs);
	}
}
