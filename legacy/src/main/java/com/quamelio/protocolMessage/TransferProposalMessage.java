/*
 * Builds an IWCS0001P command with user id and LCOP0021C, followed by contact id, visitor id and
 * transfer type; it matches the answer message but has no result field.
 */
package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class TransferProposalMessage extends ProtocolMessage
{

    private String userId;

    private String contactId;

    private String visitorId;

    /**
     * Always "1" here.
     */
    private String transferType = "1";

    public TransferProposalMessage(String userId, String contactId,
	    String visitorId)
    {
	this.userId = userId;
	this.contactId = contactId;
	this.visitorId = visitorId;
    }

    @Override
    public String createMessage()
    {
	LCCommand transferProposal = new LCCommand("IWCS0001P");
	transferProposal.add(userId);
	transferProposal.add("LCOP0021C");
	transferProposal.add1(contactId);
	transferProposal.add1(visitorId);
	transferProposal.add1(transferType);
	return transferProposal.get();
    }

}
