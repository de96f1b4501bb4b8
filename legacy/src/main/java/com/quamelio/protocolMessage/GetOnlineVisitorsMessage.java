package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class GetOnlineVisitorsMessage extends ProtocolMessage
{

    public GetOnlineVisitorsMessage()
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
	// Sends the parameterless request IWCS0071C. Every instance produces the same string.
	LCCommand onlineVisitors = new LCCommand("IWCS0071C");
	return onlineVisitors.get();
    }
}
