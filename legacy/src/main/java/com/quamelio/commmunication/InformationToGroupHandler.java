/*
 * Group-information handler with a handler map that starts empty. Its handle, processInformation
 * and resetCounter methods take no action.
 */
package com.quamelio.commmunication;

import java.util.HashMap;

public class InformationToGroupHandler extends Handler
{
	private HashMap<String, Handler> informationToGroupHandlers = new HashMap<String, Handler>();
	private String ticket;
	private String confId;
	private String clientId;
	private String data;

	public InformationToGroupHandler()
	{
	}

	public void handle( String[] params )
	{
	}

	public void processInformation()
	{
	}

	public void resetCounter()
	{
	}
}
