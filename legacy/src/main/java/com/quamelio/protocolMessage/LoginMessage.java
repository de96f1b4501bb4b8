/*
 * Builds the IWCS0001C login command: operator id, password, version, camera stream, an SSL flag,
 * ip, state and state name, then two fixed fields.
 */
package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class LoginMessage extends ProtocolMessage
{

    private String m_operatorId;
    private String m_password;
    private String m_version;
    private String m_cameraStream;
    private boolean m_ssl;
    private String m_ip;
    private String m_state;
    private String m_stateName;
    private String m_mobileUser;

    public LoginMessage(String operatorId, String password, String version,
	    String cameraStream, boolean ssl, String ip, String state,
	    String stateName, String mobileUser)
    {
	m_operatorId = operatorId;
	m_password = password;
	m_version = version;
	m_cameraStream = cameraStream;
	m_ssl = ssl;
	m_ip = ip;
	m_state = state;
	m_stateName = stateName;
	m_mobileUser = mobileUser;
    }

    /**
     * create message String to send
     * 
     * @return string to send to chat server
     */
    @Override
    public String createMessage()
    {
	LCCommand login = new LCCommand("IWCS0001C");
	login.add(m_operatorId);
	login.add(m_password);
	login.add(m_version);
	login.add(m_cameraStream);
	// The SSL boolean is sent as text: true gives "1", false gives "0".
	String ssl = null;
	if (m_ssl)
	{
	    ssl = "1";
	}
	else
	{
	    ssl = "0";
	}
	login.add(ssl);
	login.add(m_ip);
	login.add(m_state);
	login.add(m_stateName);
	// These two fixed values always close the command, after the state name.
	login.add("2");
	login.add("Android");

	return login.get();
    }

}
