package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class RemoveUserFromGroup extends ProtocolMessage
{

    /**
     * The id of the group
     */
    private String groupNumber;

    /**
     * User to remove from group
     */
    private String userId;

    /**
     * Constructor set both paramerers
     * 
     * @param groupNumber
     * @param userId
     */
    public RemoveUserFromGroup(String groupNumber, String userId)
    {
	this.groupNumber = groupNumber;
	this.userId = userId;
    }

    public String createMessage()
    {
	// The group number goes first and the user id second, matching the leading fields of
	// AddUserToGroupMessage.
	LCCommand message = new LCCommand("IWCS0016C");
	message.add(groupNumber);
	message.add(userId);
	return message.get();
    }

}
