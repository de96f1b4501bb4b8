/*
 * Builds an IWCS0001P command addressed by user id, with LCOP0022C, then contact id, visitor id,
 * transfer type "1" and the given result, each appended with add1.
 */
package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class TransferProposalAnswerMassage extends ProtocolMessage
{

    private String userId;

    private String contactId;

    private String visitorId;

    /**
     * Fixed at "1"; no constructor argument sets it.
     */
    private String transferType = "1";

    private String result;

    public TransferProposalAnswerMassage(String userId, String contactId,
	    String visitorId, String result)
    {
	this.userId = userId;
	this.contactId = contactId;
	this.visitorId = visitorId;
	this.result = result;
    }

    @Override
    public String createMessage()
    {
	LCCommand transferProposal = new LCCommand("IWCS0001P");
	transferProposal.add(userId);
	transferProposal.add("LCOP0022C");
	transferProposal.add1(contactId);
	transferProposal.add1(visitorId);
	transferProposal.add1(transferType);
	transferProposal.add1(result);

	return transferProposal.get();
    }

}
