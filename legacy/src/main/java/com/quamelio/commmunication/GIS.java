package com.quamelio.commmunication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quamelio.gui.Login;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Looks up the chat server of an operator. The lookup service answers "host:port" (possibly in
 * quotes), or nothing for an unknown login. Its address is the "gis" setting in LcPrefs.
 */
public class GIS {

	public static final String ADDRESS = "https://gis.vendor.example/server";

	/**
	 * Server of the given login, "" for an unknown login, "NOINTERNET" when it can't be asked.
	 */
	public String getServer(String login) {
		Context context = Login.getInstance();
		NetworkInfo network = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected())
			return "NOINTERNET";
		String address = context.getSharedPreferences(Login.PREFS_NAME, 0).getString("gis", ADDRESS);
		try {
			if (login != null)
				address += "?login=" + URLEncoder.encode(login, "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return "";
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				try {
					String server = reader.readLine();
					return server == null ? "" : server.trim();
				} finally {
					reader.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return "NOINTERNET";
		}
	}

	/**
	 * Server for a new account. It is asked from the UI thread, so the lookup runs on its own
	 * thread and is waited for 4 s at most; a lookup that has not answered by then gives "".
	 */
	public String getServer() {
		final String[] server = { "" };
		Thread lookup = new Thread() {
			public void run() {
				server[0] = getServer(null);
			}
		};
		lookup.start();
		try {
			lookup.join(4000);
		} catch (InterruptedException e) {
		}
		return server[0];
	}
}
