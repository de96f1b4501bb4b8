package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class SendIsTyping extends ProtocolMessage
{

    private String m_chatId;
    private String m_operatorId;

    private boolean m_typing;

    /**
     * Constructor with all java params
     * 
     * @param chatId
     * @param operatorId
     * @param typing
     */
    public SendIsTyping(String chatId, String operatorId, boolean typing)
    {
	m_chatId = chatId;
	m_operatorId = operatorId;
	m_typing = typing;
    }

    /**
     * create message String to send
     * 
     * @return string to send to chat server
     */
    @Override
    public String createMessage()
    {
	LCCommand typing = new LCCommand("IWCS0002P");
	typing.add(m_chatId);
	// The chat id and sub-code use add, while the payload uses add1. The typing flag is sent as
	// "1" or "0".
	typing.add("LCOP0003S");
	typing.add1(m_operatorId);
	String t = null;
	if (m_typing)
	{
	    t = "1";
	}
	else
	{
	    t = "0";
	}
	typing.add1(t);
	return typing.get();
    }
}
