package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

/**
 * Fields go into the command in constructor order: group, user, type, hidden.
 */
public class AddUserToGroupMessage extends ProtocolMessage
{

    /**
     * The ID of the group
     */
    private String groupNumber;

    /**
     * The user to be added
     */
    private String userId;

    private String type;

    private String hidden;

    /**
     * Constructor set all the parameters
     * 
     * @param groupNumber
     * @param userId
     * @param type
     * @param hidden
     */
    public AddUserToGroupMessage(String groupNumber, String userId,
	    String type, String hidden)
    {
	this.groupNumber = groupNumber;
	this.userId = userId;
	this.type = type;
	this.hidden = hidden;
    }

    /**
     * Reordering these add calls changes which field the command carries in each position.
     */
    public String createMessage()
    {
	LCCommand addUser = new LCCommand("IWCS0015C");
	addUser.add(groupNumber);
	addUser.add(userId);
	addUser.add(type);
	addUser.add(hidden);
	return addUser.get();
    }

}
