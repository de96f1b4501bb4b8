/*
 * Builds the IWCS0112C command, which has no fields, so every instance yields the same string.
 */
package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class NotificationListMessage extends ProtocolMessage
{

    /*
     * (non-Javadoc)
     * 
     * @see com.quamelio.protocolMessage.ProtocolMessage#createMessage()
     */
    @Override
    public String createMessage()
    {
	LCCommand command = new LCCommand("IWCS0112C");
	return command.get();
    }

}
