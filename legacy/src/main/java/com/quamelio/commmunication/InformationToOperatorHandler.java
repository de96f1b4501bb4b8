/*
 * Routes operator information. handle stores the user id, the data string and optional fields 3
 * and 4. processInformation then splits the data on "-" and passes the pieces to the sub-handler
 * registered for the first piece. Only "LCOP0022C" and "LCOP0021C" are registered; any other
 * command is dropped.
 */
package com.quamelio.commmunication;

import java.util.HashMap;

public class InformationToOperatorHandler extends Handler
{
	private String userId;
	private String data;
	private String toDatabase;
	private String licence;
	private HashMap<String, Handler> informationToOperatorsHandlers = new HashMap<String, Handler>();
	
	public InformationToOperatorHandler()
	{
		informationToOperatorsHandlers.put("LCOP0022C", new TransferProposalAnswerHandler());
		informationToOperatorsHandlers.put("LCOP0021C", new TransferProposalHandler());
	}
	@Override
	public void handle(String[] params)
	{
		userId = params[1];
		data = params[2];
		// Optional fields keep their previous values when a shorter message arrives.
		if( params.length > 3)
		{
			toDatabase = params[3];
		}
		if( params.length > 4)
		{
			licence = params[4];
		}
		processInformation();
	}
	private void processInformation()
	{
		String[] params = data.split("-");
		String command = params[0];
		Handler handler = informationToOperatorsHandlers.get(command);
		if(handler != null)
		{
			// The sub-handler gets the split array, so its params[0] is the command, the same
			// layout as a top-level message.
			handler.handle(params);
		}
		params = null;
		data = null;
	}
	@Override
	public void resetCounter()
	{
	}

}
