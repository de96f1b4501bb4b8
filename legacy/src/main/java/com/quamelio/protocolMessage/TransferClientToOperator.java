/*
 * Builds the IWCS0011C transfer command from licence id, operator id and client id, removing every
 * semicolon from the client id.
 */
package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class TransferClientToOperator extends ProtocolMessage
{

    private String m_licenceId;
    private String m_operatorId;
    private String m_clientId;

    public TransferClientToOperator(String licenceId, String operatorId,
	    String clientId)
    {
	m_licenceId = licenceId;
	m_operatorId = operatorId;
	m_clientId = clientId;
    }

    /**
     * create message String to send
     * 
     * @return string to send to chat server
     */
    @Override
    public String createMessage()
    {
	LCCommand transfer = new LCCommand("IWCS0011C");
	transfer.add(m_licenceId);
	transfer.add(m_operatorId);
	// A null client id makes replaceAll throw; the catch then adds it unchanged.
	try
	{
	    transfer.add(m_clientId.replaceAll(";", ""));
	}
	catch (Exception e)
	{
	    transfer.add(m_clientId);
	}
	return transfer.get();
    }
}
