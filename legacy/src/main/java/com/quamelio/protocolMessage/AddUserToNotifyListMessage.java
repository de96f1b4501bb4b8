package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

/**
 * Sends command IWCS0046C with the operator id as its only parameter.
 */
public class AddUserToNotifyListMessage extends ProtocolMessage
{

    private String m_operator;

    public AddUserToNotifyListMessage(String operator)
    {
	m_operator = operator;
    }

    /**
     * create message String to send
     * 
     * @return string to send to chat server
     */
    public String createMessage()
    {
	LCCommand addUser = new LCCommand("IWCS0046C");
	addUser.add(m_operator);
	return addUser.get();
    }
}
