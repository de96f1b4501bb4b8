/*
 * Singleton holding a pending transfer of a visitor's chat to another operator: callers set the
 * operator id, visitor id and result, then call transferClient. When the result is "1" and the
 * operator is a known contact, it sends the transfer command, logs a service message in the open
 * conversation, changes the chat's type, refreshes both screens and closes the conversation.
 */
package com.quamelio.model;

import com.quamelio.commmunication.Transport;
import com.quamelio.gui.Chats;
import com.quamelio.gui.Conversation;
import com.quamelio.protocolMessage.TransferClientToOperator;

import java.util.Date;

public class TransferModel
{

    private String m_transferType;

    private String m_operatorId;

    private String m_visitorId;

    private String result;

    private static final TransferModel ourInstance = new TransferModel();

    public static TransferModel getInstance()
    {
	return ourInstance;
    }

    private TransferModel()
    {
    }

    public void setResult(String result)
    {
	this.result = result;
    }

    public String getResult()
    {
	return result;
    }

    public void transferClient()
    {
	// Only the exact string "1" proceeds, and result must be set first, since a null result throws
	// here.
	if (result.equals("1"))
	{
	    Contact con = ContactListModel.getInstance().getContactWithId(
		    m_operatorId);

	    if (con != null)
	    {
		// Semicolons are stripped from the visitor id here and again in the chat lookup below.
		TransferClientToOperator mess = new TransferClientToOperator(
			"", con.getLiveChatId(), m_visitorId.replaceAll(";", ""));

		Transport.getInstance().send(mess);

		Message serviceMessage = new Message("",
			"Client has been transfered to " + con.getName(),
			new Date(), 2);
		if (Conversation.getInstance() != null)
		{
		    Conversation.getInstance().list.add(serviceMessage);
		    // Find the chat and shift its type by 4
		    Chat chat = ChatsModel.getInstance().getChatWithId(
			    m_visitorId.replaceAll(";", ""));

		    try
		    {
			// For example, type "1" becomes "5"; a non-numeric type is set to "5" in the catch,
			// and a null chat throws again there and is ignored.
			int type = Integer.parseInt(chat.getType());
			type = type + 4;
			chat.setType(Integer.toString(type));
		    }
		    catch (Exception e)
		    {
			try
			{
			    chat.setType(Integer.toString(5));
			}
			catch (Exception r)
			{
			    // no chat to update
			}
		    }
		    // Conversation is posted twice, after request codes 1 and then 0, then Chats is posted
		    // with code 0, all before the conversation is finished.
		    Conversation.getInstance().setRequestCode(1);
		    Conversation.getInstance().handler
			    .post(Conversation.getInstance());
		    Conversation.getInstance().setRequestCode(0);
		    Conversation.getInstance().handler
			    .post(Conversation.getInstance());
		    Chats.getInstance().setRequestCode(0);
		    Chats.getInstance().handler.post(Chats.getInstance());
		    if (Conversation.getInstance() != null)
		    {
			Conversation.getInstance().finish();
		    }
		}
	    }
	}
    }

    public void setOperatorId(String operatorId)
    {
	m_operatorId = operatorId;
    }

    public String getOperatorId()
    {
	return m_operatorId;
    }

    public void setVisitorId(String visitorId)
    {
	m_visitorId = visitorId;
    }

    public String getVisitorId()
    {
	return m_visitorId;
    }

    public void setTransferType(String type)
    {
	m_transferType = type;
    }

    public String getTransferType()
    {
	return m_transferType;
    }
}
