package com.melredor.guniversalrecorder.plus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connectivity broadcasts arrive here, and each one triggers a ConnectivityManager query.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {

		// The connectivity status is queried but no action is taken on it
		int status = NetworkUtil.getConnectivityStatus(context);
		if (Constants.TYPE_NOT_CONNECTED == status) {
		} else {
		}
	}
}
