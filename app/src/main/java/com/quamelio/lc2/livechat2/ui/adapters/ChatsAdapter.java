/*
 * Recycler adapter for the chat list, which keeps its items sorted by chat state and time through
 * its comparator. addOrUpdate delegates to the base adapter, then clears the chat's remembered old
 * state so the comparator ranks the chat by its current state, and asks the collection to move the
 * item to its new place. checkIfContentIsEqual tells the base adapter whether any field shown in a
 * chat row has changed.
 */
package com.quamelio.lc2.livechat2.ui.adapters;

import android.content.Context;

import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.foundation.enums.ChatState;
import com.quamelio.lc2.foundation.helpers.CompareHelper;
import com.quamelio.lc2.livechat2.ui.viewmodels.chats.ChatViewModel;

import java.util.Comparator;

public class ChatsAdapter extends BaseRecyclerAdapter
{
	private BaseViewHolder.BaseInteractionListener listener;
	/**
	 * Scratch value written by the comparator for its time comparison and read only within the
	 * same comparator call.
	 */
	private int result;

	public ChatsAdapter(Context context, BaseViewHolder.BaseInteractionListener listener)
	{
		super(context);
		this.listener = listener;
	}

	@Override
	public synchronized int addOrUpdate(BaseViewModel item)
	{
		int position = super.addOrUpdate(item);
		// Resetting the old state to -1 before the position is recalculated makes the comparator
		// use getChatState for this chat, so a chat whose state changed moves into its new state
		// group.
		if (item instanceof ChatViewModel)
		{
			((ChatViewModel) item).setOldState(-1);
		}
		collection.recalculatePositionOfItemAt(position);
		return position;
	}

	@Override
	protected boolean checkIfContentIsEqual(BaseViewModel item1, BaseViewModel item2)
	{
		// Any difference in the compared fields returns false. getAvatarUrl, getName and
		// getLastMessage are dereferenced on the old chat, so those values must not be null. A
		// pair that is not two chats counts as equal.
		if (item1 instanceof ChatViewModel && item2 instanceof ChatViewModel)
		{
			ChatViewModel oldChat = (ChatViewModel) item1;
			ChatViewModel newChat = (ChatViewModel) item2;
			return !(oldChat.getChatState() != newChat.getChatState()
					|| oldChat.isSupervisedByMe() != newChat.isSupervisedByMe()
					|| oldChat.getUnreadCount() != newChat.getUnreadCount()
					|| !oldChat.getAvatarUrl().equals(newChat.getAvatarUrl())
					|| !oldChat.getName().equals(newChat.getName())
					|| !oldChat.getLastMessage().equals(newChat.getLastMessage())
					|| oldChat.getLastMessageTime() != newChat.getLastMessageTime());
		}
		return true;
	}

	@Override
	protected Comparator<BaseViewModel> getComparator()
	{
		return comparator;
	}

	@Override
	public BaseViewHolder.BaseInteractionListener getListener()
	{
		return listener;
	}

	/**
	 * Sorts chats by state, using the old state unless it is -1. Within equal states, states of
	 * INACTIVE and up order by last message time and states from MY_CHATS up by start time, with id
	 * as the tie-breaker. All other states order by id.
	 */
	private Comparator<BaseViewModel> comparator = (o1, o2) ->
	{
		if (o1 instanceof ChatViewModel && o2 instanceof ChatViewModel)
		{
			ChatViewModel leftChat = (ChatViewModel) o1;
			ChatViewModel rightChat = (ChatViewModel) o2;
			int leftState = leftChat.getOldState() != -1 ? leftChat.getOldState() : leftChat.getChatState();
			int rightState = rightChat.getOldState() != -1 ? rightChat.getOldState() : rightChat.getChatState();
			// Chats that are equal return 0 before their states are compared.
			if (leftChat.equals(rightChat))
				return 0;
			else if (leftState < rightState)
				return -1;
			else if (leftState > rightState)
				return 1;
			else if (leftState == rightState)
			{
				if (leftState >= ChatState.INACTIVE)
				{
					result = CompareHelper.compare(leftChat.getLastMessageTime(), rightChat.getLastMessageTime());
					return result == 0 ? leftChat.getId().compareTo(rightChat.getId()) : result;
				}
				else if (leftState >= ChatState.MY_CHATS)
				{
					result = CompareHelper.compare(leftChat.getStartTime(), rightChat.getStartTime());
					return result == 0 ? leftChat.getId().compareTo(rightChat.getId()) : result;
				}
				else
				{
					return leftChat.getId().compareTo(rightChat.getId());
				}
			}
		}
		// A pair that is not two chats falls back to id order.
		return o1.getId().compareTo(o2.getId());
	};
}
