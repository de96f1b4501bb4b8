/*
 * Builds the IWCS0086C command, which carries no fields beyond its code.
 */
package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class EndLoginMessage extends ProtocolMessage
{

    /**
     * create message String to send
     */
    @Override
    public String createMessage()
    {
	LCCommand endLogin = new LCCommand("IWCS0086C");
	return endLogin.get();
    }

}
