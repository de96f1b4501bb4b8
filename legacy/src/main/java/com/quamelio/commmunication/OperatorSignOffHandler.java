/*
 * Handles an operator sign-off, with token 1 as the operator's live-chat id. If the contact list
 * holds that id, the operator is put into state "2" in the state list and the chat with that id
 * loses its group number. The Operators screen, if it exists, is then posted a refresh.
 */
package com.quamelio.commmunication;

import com.quamelio.gui.Operators;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.Contact;
import com.quamelio.model.ContactListModel;

public class OperatorSignOffHandler extends Handler {

	private String operatorId;
	
	@Override
	public void handle(String[] tokenizedMessage) {
		operatorId = tokenizedMessage[1];
		operatorSignOff(operatorId);

	}

	private void operatorSignOff(String operatorId) {
		ContactListModel contactListModel = ContactListModel.getInstance();
		Contact tempContact = contactListModel.getContactWithLiveChatId(operatorId);
		// The state update needs both list membership and a non-null contact; the chat and screen
		// steps need only membership.
		if (contactListModel.containsOpWithLiveChatId(operatorId))
		{
			if (tempContact != null)
			{
				contactListModel.addOperatorToStateList(operatorId, "2");
			}
			ChatsModel chatsModel = ChatsModel.getInstance();
			Chat tempChat = chatsModel.getChatWithId(operatorId);
			if (tempChat != null)
			{
				tempChat.setGroupNumber(null);
			}
			if (Operators.getInstance() != null)
			{
				Operators.getInstance().setRequestCode(0);
				Operators.getInstance().handler.post(Operators.getInstance());
			}
		}

	}

	@Override
	public void resetCounter() {
	}

}
