/*
 * Connectivity check: getActiveNetworkInfo gives null when no network is active, which counts as
 * offline, as does a network that is present but not connected.
 */
package com.galnorix.bold.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Helpers {

	/**
	 * True when a data network is connected.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
