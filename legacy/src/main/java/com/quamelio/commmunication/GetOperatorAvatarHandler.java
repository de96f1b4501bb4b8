/*
 * Declares a handle method for message fields but does not extend Handler.
 */
package com.quamelio.commmunication;

import java.net.Socket;

public class GetOperatorAvatarHandler
{
	private String contactId;
	private String succeded;
	private String avatarSize;
	private Socket socket;

	public void handle( String[] params )
	{
	}
}
