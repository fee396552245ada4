package com.welnorio.airridebt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	/** 0 without an active network connection, else the connection's type plus one. */
	public static int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isConnected()) {
			return 0;
		}
		// The type is raised by one so that TYPE_MOBILE (0) is not mistaken for no connection.
		// TYPE_MOBILE gives 1 and TYPE_WIFI gives 2.
		return activeNetwork.getType() + 1;
	}
}
