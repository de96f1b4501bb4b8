/*
 * Handles a failed login: it closes the transport connection first, then dismisses Login's
 * progress dialog and posts error type 1, swallowing any failure there.
 */
package com.quamelio.commmunication;

import com.quamelio.gui.Login;

public class AuthorizationFailed extends Handler{
    @Override
    public void handle(String[] tokens) {
        Transport.getInstance().closeConnection();

        try{
            Login.getInstance().pd.dismiss();
            Login.getInstance().setErrorType(1);
            Login.getInstance().handler.post(Login.getInstance());
        }catch(Exception e){
        }
    }

    @Override
    public void resetCounter() {
        //method not used here
    }

}
