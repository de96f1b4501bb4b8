/*
 * Finishes login on the UI. Sets the transport sleep time to 10, closes the Login progress dialog,
 * starts Main, clears the logging-in flag and unblocks the controls. The Login singleton must
 * exist.
 */
package com.quamelio.commmunication;

import android.content.Intent;

import com.quamelio.gui.LcApplication;
import com.quamelio.gui.Login;
import com.quamelio.gui.Main;

public class EndLogin extends Handler
{
	public void handle(String[] params)
	{
		Transport.getInstance().setTransportThreadSleepingTime(10);
		Login.getInstance().pd.dismiss();
		Login.getInstance().startActivity( new Intent( Login.getInstance(), Main.class ) );
		Login.getInstance().setLoggingIn( false );
		LcApplication.blockControls(false);
	}

	public void resetCounter()
	{
	}
}
