/*
 * Builds the IWCS0010C command, sending user id, conference id, message content and a message
 * type, in that order.
 */
package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class SayToGroupMessage extends ProtocolMessage
{

    String m_ticket;
    String m_userId;
    String m_conferenceId;
    String m_messageContent;
    /**
     * Sent as the fourth field; nothing in this class changes it from "0".
     */
    String m_messageType = "0";
    String m_noHttpReply = "0";

    public SayToGroupMessage(String userId, String conferenceId,
	    String messageContent)
    {
	m_userId = userId;
	m_conferenceId = conferenceId;
	m_messageContent = messageContent;
    }

    /**
     * create message String to send
     * 
     * @return string to send to chat server
     */
    public String createMessage()
    {
	LCCommand sayToGroup = new LCCommand("IWCS0010C");
	sayToGroup.add(m_userId);
	sayToGroup.add(m_conferenceId);
	sayToGroup.add(m_messageContent);
	sayToGroup.add(m_messageType);
	return sayToGroup.get();
    }
}
