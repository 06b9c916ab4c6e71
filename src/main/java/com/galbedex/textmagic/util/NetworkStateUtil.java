/*
 * Static network helpers used by SendSmsActivity. One checks for a connection before a send, and
 * the other shows an offline toast when that check fails.
 */
package com.galbedex.textmagic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkStateUtil {
	public static boolean isNetworkConnected(Context c) {
		boolean result = false;

		ConnectivityManager connManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		// With no active network, the method reports false.
		if (netInfo != null) {
			result = netInfo.isConnected();
		}

		return result;
	}
	
	public static void showYouAreOffline(Context c) {
		Toast.makeText(c, "You are offline", Toast.LENGTH_SHORT).show();
	}
}
