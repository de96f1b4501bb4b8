package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

/**
 * Sends the operator id and password with IWCS0035C. The password goes into the command string as
 * given.
 */
public class ConnectInDataMode extends ProtocolMessage
{

    private String m_operatorId;
    private String m_password;

    public ConnectInDataMode(String operatorId, String password)
    {
	m_operatorId = operatorId;
	m_password = password;
    }

    /**
     * create message String to send
     * 
     * @return string to send to chat server
     */
    public String createMessage()
    {
	LCCommand dataMode = new LCCommand("IWCS0035C");
	dataMode.add(m_operatorId);
	dataMode.add(m_password);
	return dataMode.get();
    }
}
