/*
 * Orders chats with those not supervised by the current agent first, then by state 1, 2 and 3 in
 * that order. Equal states compare as 0.
 */
package com.quamelio.lc2.livechat2.ui.adapters;

import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;

import java.util.Comparator;

public class ChatsIdSorter implements Comparator<ChatModel>
{
	@Override
	public int compare(ChatModel o1, ChatModel o2)
	{
		if(!o1.isSupervisedByMe() && o2.isSupervisedByMe())
		{
			return -1;
		}
		else if (o1.isSupervisedByMe() && !o2.isSupervisedByMe())
		{
			return 1;
		}
		else if (o1.getChatState() == o2.getChatState())
		{
			return 0;
		}
		else if (o1.getChatState() == 1)
		{
			return -1;
		}
		else if (o2.getChatState() == 1)
		{
			return 1;
		}
		else if (o1.getChatState() == 2)
		{
			return -1;
		}
		else if (o2.getChatState() == 2)
		{
			return 1;
		}
		else if (o1.getChatState() == 3)
		{
			return -1;
		}
		else if (o2.getChatState() == 3)
		{
			return 1;
		}
		return 0;
	}
}
