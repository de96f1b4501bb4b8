package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class ChangeConfereceNameMessage extends ProtocolMessage
{

    /**
     * The id of the group
     */
    private String groupId;

    /**
     * New title of the group
     */
    private String newTitle;

    /**
     * Constructor set both params
     * 
     * @param groupId
     * @param newTitle
     */
    public ChangeConfereceNameMessage(String groupId, String newTitle)
    {
	this.groupId = groupId;
	this.newTitle = newTitle;
    }

    /**
     * The group id goes in before the new title. Swapping the add calls swaps their positions in
     * the command string.
     */
    public String createMessage()
    {
	LCCommand message = new LCCommand("IWCS0095C");
	message.add(groupId);
	message.add(newTitle);
	return message.get();
    }
}
