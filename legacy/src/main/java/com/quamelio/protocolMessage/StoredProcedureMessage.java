/*
 * Builds the IWCS0084C command: request id, procedure name, then every parameter of the given list
 * in list order.
 */
package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

import java.util.Iterator;
import java.util.List;

public class StoredProcedureMessage extends ProtocolMessage
{

    private String m_requestId;
    private String m_procedureName;
    private List<String> m_params;

    public StoredProcedureMessage(String requestId, String procedureName,
	    List<String> params)
    {
	m_requestId = requestId;
	m_procedureName = procedureName;
	m_params = params;
    }

    /**
     * create message String to send
     * 
     * @return string to send to chat server
     */
    @Override
    public String createMessage()
    {
	LCCommand procedure = new LCCommand("IWCS0084C");
	// An empty list sends only the two leading fields; a null list throws a NullPointerException
	// here.
	Iterator<String> it = m_params.listIterator();
	procedure.add(m_requestId);
	procedure.add(m_procedureName);
	while (it.hasNext())
	{
	    procedure.add(it.next());
	}
	return procedure.get();
    }
}
