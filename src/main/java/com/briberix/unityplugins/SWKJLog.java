/*
 * Thin helpers that log under the tag "Unity" at debug or error level, or show a short toast.
 */
package com.briberix.unityplugins;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class SWKJLog
{
	public static void Log(String msg)
	{
		Log.d("Unity", msg);
	}

	public static void LogError(String msg)
	{
		Log.e("Unity", msg);
	}

	public static void Toast(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
