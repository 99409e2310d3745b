/*
 * Answers whether the device has an active, connected network, through one shared instance that
 * getInstance returns for any context.
 */
package com.ixdebex.musicianliteapp.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppStatus {

	static AppStatus instance = new AppStatus();

	public static AppStatus getInstance(Context context) {
		return instance;
	}

	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}
}
