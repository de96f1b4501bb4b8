/*
 * Copies the operator id, visitor id, transfer type and result from tokens 1 to 4 into the
 * TransferModel singleton, then calls transferClient, which sees all four values. A message with
 * fewer than five tokens throws before the model is touched.
 */
package com.quamelio.commmunication;

import com.quamelio.model.TransferModel;

public class TransferProposalAnswerHandler extends Handler {

	private String operatorId;
	private String visitorId;
	private String transferType;
	private String result;

	@Override
	public void handle(String[] tokenizedMessage) {
		this.operatorId = tokenizedMessage[1];
		this.visitorId = tokenizedMessage[2];
		this.transferType = tokenizedMessage[3];
		this.result = tokenizedMessage[4];
		processAnswer();
	}

	private void processAnswer() {
		TransferModel model = TransferModel.getInstance();
		model.setOperatorId(operatorId);
		model.setVisitorId(visitorId);
		model.setTransferType(transferType);
		model.setResult(result);
		model.transferClient();
	}

	@Override
	public void resetCounter() {
	}

}
