// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage only logs what Unity would receive,
// under the tag "UnitySendMessage", as "gameObject method message".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnitySendMessage", gameObject + " " + method + " " + message);
	}
}
