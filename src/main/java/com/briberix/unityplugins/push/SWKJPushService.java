/*
 * A Service that cannot be bound, since onBind returns null, so it can only be started.
 */
package com.briberix.unityplugins.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's push service, handed to the push SDK at start.
 */
public class SWKJPushService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
