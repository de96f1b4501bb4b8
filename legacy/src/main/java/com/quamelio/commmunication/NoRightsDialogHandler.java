package com.quamelio.commmunication;

import com.quamelio.gui.Login;

/**
 * Class that is used for handling REC.IWCS5002F message.
 * User does not have permission to login.
 *
 */
public class NoRightsDialogHandler extends Handler{

	/**
	 * No counter to reset. handle ignores part, closes the connection, dismisses the progress
	 * dialog and posts error type 6 to Login.
	 */
	@Override
	public void resetCounter(){
		
	}
	
	/**
	 * Method that is handling a message. In this case User does not have permission to login.
	 * Parameter part is not needed here, because messageCode is enough to read an action.
	 */
	@Override
	public void handle(String[] part) {
		
		//Closing connection to the server
		Transport.getInstance().closeConnection();
		
		//It is a good practice to stop showing a progressdialog soon.
		Login.getInstance().pd.dismiss();
		
		//Setting error type of a login procees.
		Login.getInstance().setErrorType(6);
		
		//Post a control to a handler from Login.java
		Login.getInstance().handler.post(Login.getInstance());
		
	}	
	

}
