package com.solrodor.mirrorphotoeditor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {

	static Context appContext;

	// Singleton instance
	private static ConnectivityChecker instance = new ConnectivityChecker();

	ConnectivityManager connectivityManager;
	/**
	 * Keeps the last result, so if the check throws, the previous value is returned.
	 */
	boolean connected = false;

	// Stores the given context and returns the shared instance
	public static ConnectivityChecker getInstance(Context ctx) {
		appContext = ctx;

		return instance;
	}

	// Returns true if an active network is available and connected,
	// otherwise false
	public boolean isNetworkAvailable(Context ctx) {

		try {
			// Uses the context passed in here, not the one stored by getInstance.
			connectivityManager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();

		} catch (Exception e) {
			System.out.println("CheckConnectivity Exception: " + e.getMessage());
			Log.v("connectivity", e.toString());
		}

		return connected;
	}
}
