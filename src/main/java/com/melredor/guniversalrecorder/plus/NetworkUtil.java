/*
 * Maps the active network to the Constants codes for Wi-Fi, mobile or not connected, and turns
 * that code into a status message.
 */
package com.melredor.guniversalrecorder.plus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// No active network, or any network type other than Wi-Fi and mobile, yields
		// TYPE_NOT_CONNECTED.
		if (null != activeNetwork) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				return Constants.TYPE_WIFI;

			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				return Constants.TYPE_MOBILE;
		}
		return Constants.TYPE_NOT_CONNECTED;
	}

	public static String getConnectivityStatusString(Context context) {
		int conn = NetworkUtil.getConnectivityStatus(context);
		// Stays null only if the code matches none of the three constants.
		String status = null;
		if (conn == Constants.TYPE_WIFI) {
			status = "Wifi enabled";
		} else if (conn == Constants.TYPE_MOBILE) {
			status = "Mobile data enabled";
		} else if (conn == Constants.TYPE_NOT_CONNECTED) {
			status = "Not connected to Internet";
		}
		return status;
	}
}
