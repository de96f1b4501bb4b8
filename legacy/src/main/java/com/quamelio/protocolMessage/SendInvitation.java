/*
 * Builds the IWCS0003C invitation command from four constructor values, operator id, operator
 * nickname, client id and invitation number, sent unchanged in that order.
 */
package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class SendInvitation extends ProtocolMessage
{

    private String m_operatorId;
    private String m_operatorNickName;
    private String m_clientId;
    private String m_invitationNumber;

    public SendInvitation(String operatorId, String operatorNickName,
	    String clientId, String invitationNumber)
    {
	m_operatorId = operatorId;
	m_operatorNickName = operatorNickName;
	m_clientId = clientId;
	m_invitationNumber = invitationNumber;
    }

    /**
     * create message String to send
     * 
     * @return string to send to chat server
     */
    @Override
    public String createMessage()
    {
	// Each value goes out as a positional field, so the order of these add calls sets which slot
	// carries it.
	LCCommand invitation = new LCCommand("IWCS0003C");
	invitation.add(m_operatorId);
	invitation.add(m_operatorNickName);
	invitation.add(m_clientId);
	invitation.add(m_invitationNumber);
	return invitation.get();
    }
}
