/*
 * Builds the IWCS0039C command, whose only field is a ticket derived from uptime, password and
 * user id, and records that ticket in TicketsModel as the command is built.
 */
package com.quamelio.protocolMessage;

import android.os.SystemClock;

import com.quamelio.commmunication.LCCommand;
import com.quamelio.model.TicketsModel;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CreateNewTicket extends ProtocolMessage
{

    private long m_tickCount;
    private String m_userPassword;
    private String m_userId;
    private String m_ticket;

    public CreateNewTicket(String userPassword, String userId)
    {
	// Taken once at construction, so repeated createMessage calls yield the same ticket.
	m_tickCount = SystemClock.uptimeMillis();
	m_userPassword = userPassword;
	m_userId = userId;
    }

    public String getTicket()
    {
	return m_ticket;
    }

    /**
     * create message String to send
     * 
     * @return string to send to chat server
     */
    @Override
    public String createMessage()
    {

	LCCommand newTicket = new LCCommand("IWCS0039C");
	// MD5 hash
	try
	{
	    MessageDigest temp = MessageDigest.getInstance("MD5");
	    temp.update((Long.toString(m_tickCount) + m_userPassword + m_userId)
		    .getBytes());
	    byte[] hash = temp.digest();
	    // Hex of the MD5 digest read as a positive number; leading zeros are dropped, so the
	    // ticket can be shorter than 32 characters. If MD5 is unavailable the ticket stays null.
	    m_ticket = new BigInteger(1, hash).toString(16);
	}
	catch (NoSuchAlgorithmException e)
	{
	    e.printStackTrace();
	}
	newTicket.add(m_ticket);
	TicketsModel.getInstance().setTicket(m_ticket);
	return newTicket.get();
    }
}
