package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class GetOpenedConferencesMessage extends ProtocolMessage
{

    public GetOpenedConferencesMessage()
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
	// Sends IWCS0087C with no parameters, so every instance produces the same string.
	LCCommand conferences = new LCCommand("IWCS0087C");
	return conferences.get();
    }
}
