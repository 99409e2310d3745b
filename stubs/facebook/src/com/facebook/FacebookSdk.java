// Stand-in for the Facebook SDK's FacebookSdk: initialising keeps the application context.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	static Context applicationContext;

	public static void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}
}
