package com.quamelio.gui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamelio.R;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.ContactListModel;
import com.quamelio.tools.NotificationService;

import java.util.ArrayList;

/**
 * Interface to displaying list of chats.
 */
public class ChatsAdapter extends ArrayAdapter<Chat> implements
		View.OnClickListener {

	/** Array of chats. */
	private ArrayList<Chat> items;
	/** Context. */
	private Context context;
	/** Layout inflater. */
	private LayoutInflater layoutInflater;
	/** View of one element of list. */
	private View view;
	/** Text view with name of user/chat. */
	private TextView nameTV;
	/** Text view with the last message of the chat. */
	private TextView lastTV;
	/** Layout in which last words are placed. */
	private LinearLayout linearLayout;

	/** Image view with the icon of the chat type. */
	private ImageView chatIcon;
	
	/**
	 * Constructor, creates an adapter for a {@link ArrayList} of
	 * {@link Chat} objects.
	 * 
	 * @param context
	 *            the current context.
	 * @param textViewResourceId
	 *            the resource ID for a layout file containing a TextView to use
	 *            when instantiating views.
	 * @param clients
	 *            the objects to represent in the ListView.
	 */
	public ChatsAdapter(Context context, int textViewResourceId,
			ArrayList<Chat> clients) {
		// The list is kept by reference, so changes to it show up after notifyDataSetChanged.
		super(context, textViewResourceId, clients);
		this.items = clients;
		this.context = context;
	}

	/**
	 * A fresh row is inflated on every call and convertView is ignored. The view fields therefore
	 * only hold the row built last.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.chat_list_item, null);
		nameTV = (TextView) view.findViewById(R.id.chatNameTextView);
		linearLayout = (LinearLayout) view.findViewById(R.id.chatListItem);
		chatIcon = (ImageView) view
				.findViewById(R.id.chat_icon);
		Chat o = items.get(position);

		if (o != null) {
			if (o.getType().equals("0")) {
				nameTV.setText("Chat with " + o.getUser_nick_name());
				// onClick casts the tag to String and passes it to getChatWithId, so every tag set
				// here must be that chat's id.
				view.setTag(o.getUser_id());
				chatIcon.setImageResource(R.drawable.chat_operator);
			} else if (o.getType().equals("1")) {
				String supervisor = "";
				if (o.getSupervising()) {
					supervisor = "Supervising of ";
				} else {
					supervisor = "Chat with ";
				}
				nameTV.setText(supervisor + o.getUser_nick_name());
				view.setTag(o.getGroupNo());
				chatIcon.setImageResource(R.drawable.chat_conference);
			} else if (o.getType().equals("2") || o.getType().equals("3")) {
				String conferenceName = o.getConference_name();
				// A null name and "$" both mean there is no name, so the label is built from the
				// operator nicks instead.
				if (conferenceName == null || conferenceName.equals("$")) {
					String conversationWith = "";
					String[] conversationWithIDs = o.getOperators_id().split(
							";");

					for (String id : conversationWithIDs) {
						if (ContactListModel.getInstance()
								.getContactWithLiveChatId(id).getNick() != null) {
							conversationWith += ", "
									+ ContactListModel
											.getInstance()
											.getContactWithLiveChatId(id)
											.getNick();
						}
					}
					// Each nick was added with a leading ", ". Dropping the first two chars turns
					// ", x, y" into "x, y".
					conversationWith = conversationWith.substring(2);
					nameTV.setText("Conference with: " + conversationWith);
				} else {
					nameTV.setText("Conference " + o.getConference_name());
				}
				view.setTag(o.getGroupNo());
				// A non-null nick keeps the check at the end of this method from hiding the
				// conference row.
				o.setUserNickName(" ");
				chatIcon.setImageResource(R.drawable.chat_conference);
			} else {
				if (o.getType().equals("5")) {
					if (o.getSupervising()) {
						nameTV.setText("Supervising of " + o.getUser_nick_name());
					} else {
						nameTV.setText("Chat with " + o.getUser_nick_name());
					}
					view.setTag(o.getGroupNo());
				}else if (o.getType().equals("6")) {
					String conferenceName = o.getConference_name();
					if (conferenceName == null) {
						String conversationWith = "";
						String[] conversationWithIDs = o.getOperators_id().split(
								";");

						for (String id : conversationWithIDs) {
							if (ContactListModel.getInstance()
									.getContactWithLiveChatId(id).getNick() != null) {
								conversationWith += ", "
										+ ContactListModel
												.getInstance()
												.getContactWithLiveChatId(id)
												.getNick();
							}
						}
						// If no id resolves to a nick, the string is empty and substring throws.
						// The catch leaves the label as "Conference with: ".
						try{
						conversationWith = conversationWith.substring(2);
						}catch(Exception e){}
						nameTV.setText("Conference with: " + conversationWith);
					} else {
						nameTV.setText("Conference " + o.getConference_name());
					}
					view.setTag(o.getGroupNo());
				}
				// Only rows of types other than "0" to "3" get this click listener.
				view.setOnClickListener(this);
				chatIcon.setImageResource(R.drawable.chat_closed);
			}
			// The preview shows the last submessage. "&#45;" and "&#94;" become "-" and "^". Type
			// 2 messages get no sender prefix.
			if (o.getLastMessage() != null) {
				lastTV = new TextView(context);
				lastTV.setMaxLines(2);
				// Display info for users.
				if (o.getLastMessage().getType() != 2)
					lastTV
							.setText(o.getLastMessage().getUserId()
									+ ": "
									+ o.getLastMessage().getSubMessages()
											.get(o.getLastMessage()
													.getSubMessages().size() - 1)
											.getText()
											.replaceAll("&#45;", "-")
											.replaceAll("&#94;", "^"));
				// Display info for conferences.
				if (o.getLastMessage().getType() == 2)
					lastTV
							.setText(o.getLastMessage().getSubMessages()
									.get(o.getLastMessage().getSubMessages()
											.size() - 1).getText()
									.replaceAll("&#45;", "-").replaceAll(
											"&#94;", "^"));

				// The preview view is added only when the last submessage has text.
				if (o.getLastMessage().getSubMessages().get(
						o.getLastMessage().getSubMessages().size() - 1)
						.getText() != null) {
					linearLayout.addView(lastTV);
				}
			}
			// Show counter with number of unread messages.
			if (o.getUnread() != 0) {
				((LinearLayout) view.findViewById(R.id.chat_counter_layout))
						.setVisibility(0);
				TextView counter = (TextView) view
						.findViewById(R.id.chat_counter);
				counter.setText(new StringBuilder(String.valueOf(o.getUnread()))
						.toString());
			}
			// Hide chats without a user nick name.
			if (o.getUser_nick_name() == null) {
				// Rows with a null nick stay in the adapter but take no space in the list.
				view.setVisibility(View.GONE);
			}
		}
		return view;

	}

	@Override
	public void onClick(View view) {
		// The unread count is cleared before Chats and Main are posted, so they redraw with the
		// new count before Conversation opens.
		NotificationService.getInstance().clearNotifications();
		String chatId;
		Intent i;
		chatId = (String) view.getTag();
		i = new Intent(Chats.getInstance(), Conversation.class);
		i.putExtra("chatId", chatId);
		// The tag must match a chat in ChatsModel, because the result is not null-checked.
		ChatsModel.getInstance().getChatWithId(chatId).clearUnread();
		Chats.getInstance().setRequestCode(0);
		Chats.getInstance().handler.post(Chats.getInstance());
		Main.getInstance().handler.post(Main.getInstance());
		Chats.getInstance().startActivity(i);
	}

}
