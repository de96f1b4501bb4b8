package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

/**
 * Closes a client chat with IWCS0004C, sending the client id and then the reason, in that order.
 */
public class CloseChatWithClient extends ProtocolMessage
{

    private String m_clientId;
    private String m_reason;

    public CloseChatWithClient(String clientId, String reason)
    {
	m_clientId = clientId;
	m_reason = reason;
    }

    /**
     * create message String to send
     * 
     * @return string to send to chat server
     */
    public String createMessage()
    {
	LCCommand closeChat = new LCCommand("IWCS0004C");
	closeChat.add(m_clientId);
	closeChat.add(m_reason);
	return closeChat.get();
    }
}
