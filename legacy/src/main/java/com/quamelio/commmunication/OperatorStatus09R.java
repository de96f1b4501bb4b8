/*
 * Applies an operator status change from token 1 (operator id), token 3 (state) and an optional
 * token 4 (status text, empty when absent). When the id is the signed-in user's own live-chat id,
 * MyProfileModel takes the state and text and the Profile screen is posted a refresh. Otherwise
 * the matching contact's status text is set, and the state is written to the contact list's state
 * list.
 */
package com.quamelio.commmunication;

import com.quamelio.gui.Profile;
import com.quamelio.model.Contact;
import com.quamelio.model.ContactListModel;
import com.quamelio.model.MyProfileModel;

public class OperatorStatus09R extends Handler {

	private String operatorId;
	private String cameraStream;
	private String state;
	private String statusText;

	@Override
	public void handle(String[] tokenizedMessage) {
		this.operatorId = tokenizedMessage[1];
		this.cameraStream = tokenizedMessage[2];
		this.state = tokenizedMessage[3];
		if (tokenizedMessage.length > 4) {
			this.statusText = tokenizedMessage[4];
		} else {
			statusText = "";
		}
		changeOperatorStatus(operatorId);
	}

	private void changeOperatorStatus(String operatorId) {
		MyProfileModel myProfileModel = MyProfileModel.getInstance();
		String myContactId = myProfileModel.getLiveChatId();

		// The profile's live-chat id must be non-null here, since equals is called on it.
		if (myContactId.equals(operatorId)) {
			myProfileModel.setStatus(state);
			myProfileModel.setStatusText(statusText);
			if (Profile.getInstance() != null)
				Profile.getInstance().handler.post(Profile.getInstance());
		} else {
			ContactListModel contactListModel = ContactListModel.getInstance();
			Contact tempContact = contactListModel
					.getContactWithLiveChatId(operatorId);
			if (statusText != null && tempContact != null) {
				tempContact.setStatusText(statusText);
			}
			// The state entry is written only for ids already in the contact list, whether or not
			// a Contact object was found above.
			if (ContactListModel.getInstance()
					.containsOpWithLiveChatId(operatorId)) {
				contactListModel.addOperatorToStateList(operatorId, state);
			}

		}
	}

	@Override
	public void resetCounter() {
	}

}
