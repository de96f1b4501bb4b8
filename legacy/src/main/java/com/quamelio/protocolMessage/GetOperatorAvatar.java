/*
 * Builds the IWCS0013C request with three fields, contact id, md5 string and live chat id, sent in
 * that order exactly as passed to the constructor, without checks.
 */
package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class GetOperatorAvatar extends ProtocolMessage
{

    private String m_contactId;
    private String m_md5;
    private String m_livechatId;

    public GetOperatorAvatar(String contactId, String md5, String livechatId)
    {
	m_contactId = contactId;
	m_md5 = md5;
	m_livechatId = livechatId;
    }

    /**
     * create message String to send
     * 
     * @return string to send to chat server
     */
    @Override
    public String createMessage()
    {
	LCCommand getAvatar = new LCCommand("IWCS0013C");
	getAvatar.add(m_contactId);
	getAvatar.add(m_md5);
	getAvatar.add(m_livechatId);
	return getAvatar.get();
    }
}
