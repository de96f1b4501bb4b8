package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class StartChatWithAnotherOperator extends ProtocolMessage
{

    private String m_operatorId;
    private String m_message;
    private String m_isPrivate;

    public StartChatWithAnotherOperator(String operatorId, String message,
	    String isPrivate)
    {
	m_operatorId = operatorId;
	m_message = message;
	m_isPrivate = isPrivate;
    }

    /**
     * create message String to send
     * 
     * @return string to send to chat server
     */
    @Override
    public String createMessage()
    {
	// Sends the operator id, then the message, then a fixed third field.
	LCCommand startChat = new LCCommand("IWCS0012C");
	startChat.add(m_operatorId);
	startChat.add(m_message);
	startChat.add("0");// always sent as 0
	return startChat.get();
    }

}
