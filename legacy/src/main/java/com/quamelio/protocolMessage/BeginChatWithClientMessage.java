package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

/**
 * Sends command IWCS0080C with the client id as its single parameter.
 */
public class BeginChatWithClientMessage extends ProtocolMessage
{

    private String m_clientId;

    public BeginChatWithClientMessage(String clientId)
    {
	m_clientId = clientId;
    }

    /**
     * create message String to send
     * 
     * @return string to send to chat server
     */
    public String createMessage()
    {
	LCCommand startChat = new LCCommand("IWCS0080C");
	startChat.add(m_clientId);
	return startChat.get();
    }
}
