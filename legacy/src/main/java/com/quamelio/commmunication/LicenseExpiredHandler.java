package com.quamelio.commmunication;

import com.quamelio.gui.Login;

/**
 * Class that is used for handling REC.IWCS5004F message.
 * It is receiving an information about license expiration.
 *
 */
public class LicenseExpiredHandler extends Handler{

	/**
	 * This handler keeps no row counter, so reset has nothing to clear. handle ignores part and
	 * sends error type 7 to Login after closing the connection.
	 */
	@Override
	public void resetCounter(){
		
	}
	/**
	 * Method that is handling a message. In this case a licence expiration comes with this message.
	 * Parameter part is not needed here, because messageCode is enough to read an action.
	 */
	@Override
	public void handle(String[]part) {
		//Closing connection to the server
		Transport.getInstance().closeConnection();

		//It is a good practice to stop showing a progressdialog soon.
		Login.getInstance().pd.dismiss();
		//Setting error type of a login procees.
		Login.getInstance().setErrorType(7);
		
		//Post a control to a handler from Login.java
		Login.getInstance().handler.post(Login.getInstance());
		
	}	
	

}
