/*
 * Builds the fieldless IWCS_PONG command; every instance yields the same string.
 */
package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class Pong extends ProtocolMessage
{

    @Override
    public String createMessage()
    {
	LCCommand ping = new LCCommand("IWCS_PONG");
	return ping.get();
    }

}
