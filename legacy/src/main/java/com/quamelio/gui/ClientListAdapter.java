package com.quamelio.gui;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamelio.R;
import com.quamelio.commmunication.Transport;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.Client;
import com.quamelio.model.ClientsModel;
import com.quamelio.model.Flags;
import com.quamelio.model.MyProfileModel;
import com.quamelio.protocolMessage.BeginChatWithClientMessage;
import com.quamelio.protocolMessage.SendInvitation;

import java.util.ArrayList;

/**
 * Class responsible for list's view in Clients tab.
 * 
 */
public class ClientListAdapter extends ArrayAdapter<Client> implements View.OnClickListener {

	/** Array of clients who are listed. */
	private ArrayList<Client> items;
	/** Context of list. */
	private Context context;
	/** Inflater used by list. */
	private LayoutInflater layoutInflater;
	/** View which represents element of list. */
	private View view;
	/** TextView responsible for nick of a client. */
	private TextView hostTV;
	/** TextView responsible for page which client is currently browsing. */
	private TextView pageTV;
	/** Linear layout placed in list's element. */
	private LinearLayout linearLayout;
	/** Image view responsible for displaying flag. */
	private ImageView flagIV;
	/** Image view responsible for displaying more icon. */
	private ImageView more;

	/**
	 * Constructor, creates an adapter for a {@link ArrayList} of
	 * {@link Client} objects.
	 * 
	 * @param context
	 *            the current context.
	 * @param textViewResourceId
	 *            the resource ID for a layout file containing a TextView to use
	 *            when instantiating views.
	 * @param clients
	 *            the objects to represent in the ListView.
	 */
	public ClientListAdapter(Context context, int textViewResourceId, ArrayList<Client> clients) {
		super(context, textViewResourceId, clients);
		this.items = clients;
		this.context = context;
	}

	/**
	 * A fresh row is inflated on every call and convertView is ignored. The view fields only hold
	 * the row built last.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflate list's element and find its views.
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.operator_list_item, null);
		hostTV = (TextView) view.findViewById(R.id.contactNameTextView);
		more = (ImageView) view.findViewById(R.id.moreIcon);
		linearLayout = (LinearLayout) view.findViewById(R.id.contactListItem);
		flagIV = (ImageView) view.findViewById(R.id.contactState);
		more.setOnClickListener(this);
		
		// Get client from list.
		Client o = items.get(position);
		// Entries must be non-null, since the id is read here before the check below. The tag is
		// what onClick passes to ClientDetails.
		more.setTag(o.getClientId());
		if (o != null) {
			// getClientNickName must be non-null. "$" means no nick, so the host is shown instead.
			if (!o.getClientNickName().equals("$"))
				hostTV.setText(o.getClientNickName());
			else
				hostTV.setText(o.getHost());
		}

		// Set listener for click on item of list - it is connected with client's state.
		view.setOnClickListener(new OnItemClickListener(o.getClientId()));

		// Show page which client is browsing now.
		String site = o.getCurrentPage();
		// The page line is added only for a real value. null and "$" leave the row without it.
		if (site != null && !site.equals("$")) {
			pageTV = new TextView(context);
			pageTV.setSingleLine();
			pageTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			pageTV.setText(site);
			if (site != null) {

				linearLayout.addView(pageTV);
			}
		}

		int flag = Flags.getInstance().getCountryFlag(o.getCountryCode());
		flagIV.setImageResource(flag);

		return view;
	}

	@Override
	public void onClick(View v) {
		// The "more" icon opens ClientDetails for the client id stored in its tag.
		Login.getInstance().startActivity(new Intent(Login.getInstance().getApplicationContext(), ClientDetails.class).putExtra("clientId", (String)v.getTag()));
	}
	
	/**
	 * Stores only the client id and reads the client again on click, so the action follows its
	 * state at that moment. Each listed state string picks one action, and any other state does
	 * nothing.
	 */
	private class OnItemClickListener implements View.OnClickListener {
		private String mName;

		OnItemClickListener(String name) {
			mName = name;
		}

		@Override
		public void onClick(View v) {
			Client client = ClientsModel.getInstance().getClientWithId(mName);
			if (client.getState().equals("IWCS1001S") || client.getState().equals("IWCS1004S")) {
				// The invitation is sent from this operator's LiveChat id to the client id.
				SendInvitation sendInvitation= new SendInvitation(MyProfileModel.getInstance().getLiveChatId(), "$", mName, "");
				Transport.getInstance().send(sendInvitation);
				Toast toast = Toast.makeText(Login.getInstance().getApplicationContext(), ClientsModel.getInstance().getClientWithId(mName).getHost() + " was invited to conversation", 100);
				toast.show();
			} else if (client.getState().equals("IWCS1002S")) {
				BeginChatWithClientMessage beginChatWithClientMessage = new BeginChatWithClientMessage(mName);
				Transport.getInstance().send(beginChatWithClientMessage);
			} else if (client.getState().equals("IWCS1006S")) {
				String id = client.getClientId();
				Chat chat = ChatsModel.getInstance().getChatWithId(id);
				if (chat != null) {
					// If a chat exists and its last message has type 2, the case goes to Clients
					// with request code 1, unless the app is blocked. Otherwise the conversation
					// opens directly.
					if ((ChatsModel.getInstance().getChatWithId(id).getLastMessage() !=null) && (ChatsModel.getInstance().getChatWithId(id).getLastMessage().getType() == 2) ) {
						 LcApplication app=(LcApplication)Login.getInstance().getApplication();
						 boolean isBlocked=app.getBlocked();
						 if (isBlocked==false){
							 Clients.getInstance().setConfID(client.getConferenceId());
							 Clients.getInstance().setClientID(client.getClientId());
							 Clients.getInstance().setRequestCode(1);
							 Clients.getInstance().handler.post(Clients.getInstance());
						 }
						 
					} else {
						 Intent i = new Intent(Clients.getInstance(), Conversation.class);
						 i.putExtra("chatId", id);
						 ChatsModel.getInstance().getChatWithId(id).clearUnread();
						 // Main is posted after unread is cleared, so its count updates before
						 // Conversation starts.
						 Main.getInstance().handler.post(Main.getInstance());
						 Clients.getInstance().startActivity(i);
					}
					
				} else {
					// With no local chat for this client, the case is handed to Clients just as in
					// the type 2 case.
					Clients.getInstance().setConfID(client.getConferenceId());
					Clients.getInstance().setClientID(client.getClientId());
					Clients.getInstance().setRequestCode(1);
					Clients.getInstance().handler.post(Clients.getInstance());
				}
			}
		}
	}

}
