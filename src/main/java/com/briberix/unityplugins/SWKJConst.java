/*
 * Shared string constants: platform ids used for login results and compared with account platform
 * names, the app name, and result codes passed to the Unity bridge.
 */
package com.briberix.unityplugins;

public class SWKJConst {
	
	public static final String PF_SW = "sw";
	public static final String PF_XD = "gzxd";
	public static final String PF_TENCENT_QQ ="tx_qq";
	public static final String PF_TENCENT_WX ="tx_wx";
	public static final String PF_MI =  "xiaomi";
	public static final String PF_360 =  "qh360";
	public static final String PF_BAIDU =  "baidu";
	public static final String PF_ALI = "uc";
	public static final String PF_X7 = "x7";
	public static final String PF_MEIZU = "meizu";
	public static final String PF_DOWNJOY = "downjoy";
	public static final String PF_4399 = "m4399";
	public static final String PF_OPPO = "oppo";
	public static final String PF_VIVO = "vivo";
	public static final String PF_ANZHI = "anzhi";
	public static final String PF_HUAWEI = "huawei";
	public static final String PF_LENOVO = "lenovo";
	public static final String PF_GIONEE = "gionee";
	public static final String PF_YUEYOU = "yueyou";
	
	public static final String AppName = "真战三国";
	
	/**
	 * These result strings go to Unity; the base activity's no-SDK defaults send the literal
	 * "NoSDK" instead.
	 */
	public static final String SDKRET_ERROR = "Error";
	public static final String SDKRET_OK = "OK";
	public static final String SDKRET_SHOWQUIT = "ShowQuit";
}
