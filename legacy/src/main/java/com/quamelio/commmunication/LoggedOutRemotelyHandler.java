package com.quamelio.commmunication;

import com.quamelio.gui.Login;
import com.quamelio.gui.Main;

/**
 * Class that is used for handling REC.IWCS0052R message.
 * They say that another user (admin) is forcing our operator to loggout.
 *
 */
public class LoggedOutRemotelyHandler extends Handler {
	private String disconnect;

	@Override
	public void resetCounter() {

	}

	@Override
	public void handle(String[] part) {
		// Only field 1 is read, so part needs at least two entries. Any value other than "1"
		// leaves the operator logged in.
		disconnect = part[1];
		
		// set error to show user
		if(disconnect.equals("1")){
			// logOut null-checks each singleton because the screens or the transport may already
			// be gone when the server forces the logout.
			logOut();
		}
	}

	//See the others handlers for description of this method.
	private void logOut(){
		//Check if trasport is still instantiated
		if(Transport.getInstance() != null) Transport.getInstance().closeConnection();
		
		//Check if main is still instantiated
		if(Main.getInstance() != null) Main.getInstance().finish();
		
		//Check if login is still instantiated
		if(Login.getInstance() != null){			
			//Setting error type of a login procees.
			Login.getInstance().setErrorType(8);

			//Post a control to a handler from Login.java
			Login.getInstance().handler.post(Login.getInstance());
		}
			
	}		
}
