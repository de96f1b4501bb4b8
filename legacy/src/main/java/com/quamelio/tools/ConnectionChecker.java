package com.quamelio.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.quamelio.commmunication.Transport;
import com.quamelio.gui.Login;

/**
 * Odbiera broadcasty o zmianie dostępności netu i oznacza transport jako
 * niezalogowany.
 * 
 */
public class ConnectionChecker extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("BROADCAST", "onRecieve");
		// Get extra data included in the Intent
		NetworkInfo networkInfo = intent
				.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		// Both branches clear loggedIn, so any connectivity change forces a new login.
		if (networkInfo.isConnected()) {
			// Network is connected
			if (Login.getInstance() != null) {
				Login.getInstance().setErrorType(5);
				Login.getInstance().handler.post(Login.getInstance());
			}
			Transport.getInstance().loggedIn = false;
		} else {
			Transport.getInstance().loggedIn = false;

		}
	}
}
