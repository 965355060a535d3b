// Stand-in for the push SDK's PushManager: initialize starts the service class that the app hands it.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, Class<?> serviceClass) {
		context.startService(new Intent(context, serviceClass));
	}
}
