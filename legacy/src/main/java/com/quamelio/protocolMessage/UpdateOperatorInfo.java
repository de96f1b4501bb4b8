/*
 * Builds the IWCS0009C command, sending its five constructor strings unchanged as fields in
 * constructor order, starting with camera stream, state and state name.
 */
package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class UpdateOperatorInfo extends ProtocolMessage
{

    private String m_cameraStream;
    private String m_state;
    private String m_stateName;
    private String m_voiceAbility;
    private String m_skypeAvailable;

    public UpdateOperatorInfo(String cameraStream, String state,
	    String stateName, String voiceAbility, String skypeAvailable)
    {
	m_cameraStream = cameraStream;
	m_state = state;
	m_stateName = stateName;
	m_voiceAbility = voiceAbility;
	m_skypeAvailable = skypeAvailable;
    }

    /**
     * create message String to send
     * 
     * @return string to send to chat server
     */
    @Override
    public String createMessage()
    {
	LCCommand login = new LCCommand("IWCS0009C");
	// These are positional fields, so reordering these calls changes which slot on the command
	// each value fills.
	login.add(m_cameraStream);
	login.add(m_state);
	login.add(m_stateName);
	login.add(m_voiceAbility);
	login.add(m_skypeAvailable);
	return login.get();
    }

}
