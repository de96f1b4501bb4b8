/*
 * Turns each opened-conference row into a chat: the group id, operator id list and last message
 * time, plus an optional name, name-change operator and offline-message time, become a type "2"
 * Chat added to ChatsModel under the group id. Rows are counted and compared with the total that
 * OpenedConferencesHandler stores in OpenedConferencesModel, so that total must be set before the
 * last row arrives. When the two match, the Chats screen is posted a refresh. resetCounter zeroes
 * the count for the next batch.
 */
package com.quamelio.commmunication;

import com.quamelio.gui.Chats;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.OpenedConferencesModel;
import com.quamelio.protocolMessage.EndLoginMessage;
import com.quamelio.protocolMessage.GetOnlineVisitorsMessage;
import com.quamelio.protocolMessage.StoredProcedureMessage;

import java.util.ArrayList;

public class OpenedConferencesDataHandler extends Handler {
	
	private String usersId;
	private String groupId;
	private String lastMsgTime;
	private String conferenceName;
	private String nameChangeOperator;
	private String firstOfflineMessageTime;

	private int receivedRows;
	
	@Override
	public void handle(String[] tokenizedMessage) {
		receivedRows++;
		this.groupId = tokenizedMessage[1];
		this.usersId = tokenizedMessage[2];
		this.lastMsgTime = tokenizedMessage[3];
		// Tokens 4 to 6 are optional, and a short row leaves them null instead of failing on the
		// index.
		this.conferenceName = tokenizedMessage.length > 4 ? tokenizedMessage[4] : null;
		this.nameChangeOperator = tokenizedMessage.length > 5 ? tokenizedMessage[5] : null;
		this.firstOfflineMessageTime = tokenizedMessage.length > 6 ? tokenizedMessage[6] : null;
		addConferenceToList();
		OpenedConferencesModel tempOpenedConferencesModel = OpenedConferencesModel.getInstance();
		// refresh the chats view once all announced conferences have arrived
		if (receivedRows == tempOpenedConferencesModel.getConferencesCount())
		{
			try {
				// Any exception while posting, including a missing Chats instance, is caught and
				// ignored, so a failed refresh never stops row handling.
				Chats.getInstance().setRequestCode(0);
				Chats.getInstance().handler.post(Chats.getInstance());
			}
			catch (Exception ex)
			{
			}
		}

	}

	private void addConferenceToList() {
		ChatsModel tempChatsModel = ChatsModel.getInstance();
		Chat tempChat = new Chat();
		tempChat.setAllOperatorsId(usersId);
		// A null, "$" or empty operator list hides the chat; any other value leaves the visibility
		// that Chat starts with.
		if (usersId == null)
		{
			tempChat.setVisible(false);
		}
		if (usersId != null && (usersId.equals("$") || usersId.equals("")))			
		{
			tempChat.setVisible(false);
		}
		tempChat.setGroupNumber(groupId);
		tempChat.setConferenceName(conferenceName);
		tempChat.setNameChangeOperator(nameChangeOperator);
		tempChat.setLastMsgTime(lastMsgTime);
		tempChat.setType("2");
		// The chat is keyed by group id, so a repeated group id reaches addChat with the same key.
		tempChatsModel.addChat(groupId, tempChat);
		
	}

	private void getOnlineVisitors() {
		GetOnlineVisitorsMessage getOV = new GetOnlineVisitorsMessage();
		Transport.getInstance().send(getOV);
		
	}

	private void endLoginSequence() {
		EndLoginMessage endLoginMessage = new EndLoginMessage();
		Transport.getInstance().send(endLoginMessage);
		
	}

	/**
	 * Registering CannedResponsesHandler under a fresh guid before sending routes the
	 * getResponsesForSkill reply for skill id 0 back to that handler.
	 */
	private void getCannedResponses() {
		ArrayList<String> parameters = new ArrayList<String>();
		parameters.add("0");//SkillId
		Handler tempHandler = CannedResponsesHandler.getInstance();
		String guid = SPManager.getInstance().getGuid(tempHandler);
		StoredProcedureMessage tempStoredProcedure = new StoredProcedureMessage(
				guid, "getResponsesForSkill", parameters);
		Transport.getInstance().send(tempStoredProcedure);
		
	}

	@Override
	public void resetCounter() {
		receivedRows = 0;
	}

}
