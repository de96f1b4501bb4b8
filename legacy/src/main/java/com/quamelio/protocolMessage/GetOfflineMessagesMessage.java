package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class GetOfflineMessagesMessage extends ProtocolMessage
{

    public GetOfflineMessagesMessage()
    {
    }

    /**
     * create message String to send
     * 
     * @return string to send to chat server
     */
    @Override
    public String createMessage()
    {
	// Sends the parameterless request IWCS0072C. The empty constructor means nothing needs to be
	// set first.
	LCCommand getOfflineMessages = new LCCommand("IWCS0072C");
	return getOfflineMessages.get();
    }
}
