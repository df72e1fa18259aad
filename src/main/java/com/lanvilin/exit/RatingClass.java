package com.lanvilin.exit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RatingClass {

	/**
	 * The same test as ExitActivity.isOnline: an active network that is available and connected.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null netInfo means there is no active network, so the result is false; otherwise all
		// three checks must pass.
		if (netInfo != null && netInfo.isConnectedOrConnecting()
				&& netInfo.isAvailable() && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
}
