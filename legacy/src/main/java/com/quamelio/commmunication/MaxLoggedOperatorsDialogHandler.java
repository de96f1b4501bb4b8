package com.quamelio.commmunication;

import com.quamelio.gui.Login;

/**
 * Class that is used for handling REC.IWCS5007F message.
 * User reached maximum connected operators.
 *
 */
public class MaxLoggedOperatorsDialogHandler extends Handler {
	
	/**
	 * No counter to reset. handle ignores part, closes the connection, dismisses the progress
	 * dialog and posts error type 10 to Login.
	 */
	@Override
	public void resetCounter(){
		
	}
	
	/**
	 * Method that is handling a message. In this case User reached maximum connected operators.
	 * Parameter part is not needed here, because messageCode is enough to read an action.
	 */
	@Override
	public void handle(String[] part) {
		
		//Closing connection to the server
		Transport.getInstance().closeConnection();
		
		//It is a good practice to stop showing a progressdialog soon.
		Login.getInstance().pd.dismiss();
		
		//Setting error type of a login procees.
		Login.getInstance().setErrorType(10);
		
		//Post a control to a handler from Login.java
		Login.getInstance().handler.post(Login.getInstance());
		
	}	
	

}
