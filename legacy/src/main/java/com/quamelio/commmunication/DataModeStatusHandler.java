/*
 * Reads a status from params[1], calls an empty hook and logs the status under the "RECONNECT"
 * tag.
 */
package com.quamelio.commmunication;

import android.util.Log;

public class DataModeStatusHandler extends Handler
{
	private String result;

	public void handle(String[] params)
	{
		result = params[1];
		setDataModeParams();
		Log.d("RECONNECT", "status: " + result);
	}

	private void setDataModeParams()
	{
	}

	public void resetCounter()
	{
	}
}
