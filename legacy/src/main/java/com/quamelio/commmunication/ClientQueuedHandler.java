/*
 * Records that a client is queued. handle reads the client id, queue position and waiting time
 * from params[1..3] and plays the queued-user notification. It then stores state code "IWCS1002S"
 * in the model's state list and, when a Client object exists, on that object.
 */
package com.quamelio.commmunication;

import com.quamelio.model.Client;
import com.quamelio.model.ClientsModel;
import com.quamelio.tools.NotificationService;

public class ClientQueuedHandler extends Handler
{
	private ClientsModel model;
	private String clientId;
	private String numberInQueue;
	private String waitingTime;

	@Override
	public void handle( String[] params )
	{
		clientId = params[1];
		numberInQueue = params[2];
		waitingTime = params[3];
		model = ClientsModel.getInstance();
		addClientToQueue( clientId );
	}

	private void addClientToQueue( String clientId )
	{
		NotificationService.getInstance().queuedUser();
		Client client = model.getClientWithId( clientId );
		model.addClientToStateList( clientId,
				"IWCS1002S" );
		if( client != null )
		{
			client.setState( "IWCS1002S" );
		}
	}

	@Override
	public void resetCounter()
	{
	}

}
