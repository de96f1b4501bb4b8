/*
 * Shows and sends the messages of one chat, chosen by the "chatId" extra or, when that is empty,
 * by the client id that NotificationService holds. The screen's list is the chat's own message
 * list. New messages appear once another thread queues REFRESH with setRequestCode and posts this
 * Runnable to handler; run then applies the queued codes on the main thread. Sending, typing
 * state, transfer, close, leave and rename each become a protocol message handed to Transport.
 * getInstance returns the latest created conversation, or null once that one is destroyed.
 */
package com.quamelio.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quamelio.R;
import com.quamelio.commmunication.Transport;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.Contact;
import com.quamelio.model.ContactListModel;
import com.quamelio.model.Message;
import com.quamelio.model.MyProfileModel;
import com.quamelio.protocolMessage.ChangeConfereceNameMessage;
import com.quamelio.protocolMessage.CloseChatWithClient;
import com.quamelio.protocolMessage.RemoveUserFromGroup;
import com.quamelio.protocolMessage.SayToGroupMessage;
import com.quamelio.protocolMessage.SendIsTyping;
import com.quamelio.protocolMessage.StartChatWithAnotherOperator;
import com.quamelio.protocolMessage.TransferProposalMessage;
import com.quamelio.tools.NotificationService;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Messages of one chat, named by the "chatId" extra. Other threads post it to handler after
 * setting requestCode: REFRESH, DISABLE (chat closed or connection lost), SNEAKPEAK, ENABLE.
 */
public class Conversation extends Activity implements Runnable, View.OnClickListener, TextWatcher {

	/**
	 * Request codes read by handleRequest. Any other value matches no case and does nothing.
	 */
	public static final int REFRESH = 0, DISABLE = 1, SNEAKPEAK = 2, ENABLE = 3;
	private static final int MENU_CANNED = 1, MENU_TRANSFER = 2, MENU_CLOSE = 3, MENU_LEAVE = 4,
			MENU_RENAME = 5;
	private static final int CANNED_REQUEST = 5;

	private static Conversation ourInstance;
	public Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The open chat's own message list.
	 */
	public ArrayList<Message> list = new ArrayList<Message>();
	private String chatId;
	private Chat chat;
	private int requestCode;
	/**
	 * Holds every code set since the last run, so codes posted close together are all applied in
	 * order, not just the last. requestCode keeps the last code for a run that finds this queue
	 * empty.
	 */
	private final ConcurrentLinkedQueue<Integer> requestCodes = new ConcurrentLinkedQueue<Integer>();
	private int state = 0;
	private boolean typing = false;
	private boolean enabled = true;
	private ListView messagesLV;
	private ConversationMessageAdapter adapter;
	private EditText messageET;
	private Button sendB;
	private TextView sneakpeakTV;

	public static Conversation getInstance() {
		return ourInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ourInstance = this;
		setContentView(R.layout.conversation);
		chatId = getIntent().getStringExtra("chatId");
		// The tray entry built by NotificationService carries an empty "chatId" and keeps the
		// chat's id in its clientId, so an empty or missing extra falls back to that id.
		if (chatId == null || chatId.equals(""))
			chatId = NotificationService.getInstance().getClientId();
		chat = ChatsModel.getInstance().getChatWithId(chatId);
		if (chat != null) {
			// The adapter gets this same list object, so messages added to the chat show after
			// notifyDataSetChanged. With no chat, the list stays empty.
			list = chat.getMessageList();
			setTitle(chat.getUser_nick_name());
		}
		messagesLV = (ListView) findViewById(R.id.conversationList);
		messageET = (EditText) findViewById(R.id.messageET);
		sendB = (Button) findViewById(R.id.sendButton);
		sneakpeakTV = (TextView) findViewById(R.id.sneakpeak);
		adapter = new ConversationMessageAdapter(this, R.layout.conversation_message, list);
		messagesLV.setAdapter(adapter);
		sendB.setOnClickListener(this);
		messageET.addTextChangedListener(this);
		// Input is off when no chat was found or the chat is closed. Each later ENABLE repeats
		// this test, and the click and menu code rely on controls being off when chat is null.
		setControls(chat != null && !isClosed());
		showSneakpeak();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// state 1 tells getState callers the conversation is on screen. Opening it also clears the
		// chat's unread count and scrolls to the newest message.
		state = 1;
		if (chat != null)
			chat.clearUnread();
		refresh();
	}

	@Override
	protected void onPause() {
		state = 0;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A newer Conversation may already have set ourInstance in its own onCreate, so it is
		// cleared only while it still points here.
		if (ourInstance == this)
			ourInstance = null;
		// Drops posted runs that have not run yet, so no queued request touches the views of a
		// destroyed activity.
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	/**
	 * 1 while the conversation is on screen, else 0.
	 */
	public int getState() {
		return state;
	}

	public String getChatId() {
		return chatId;
	}

	/**
	 * Call this before posting the activity to handler. Both the field and the queue are written;
	 * see run.
	 */
	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
		requestCodes.add(requestCode);
	}

	/**
	 * Drains the queue, handling codes in arrival order; a run that finds it empty repeats the
	 * last code set. Example: REFRESH, REFRESH, DISABLE are set and this is posted three times.
	 * The first run handles all three codes, and the other two runs each handle DISABLE again.
	 */
	public void run() {
		Integer next = requestCodes.poll();
		if (next == null) {
			handleRequest(requestCode);
			return;
		}
		while (next != null) {
			handleRequest(next);
			next = requestCodes.poll();
		}
	}

	private void handleRequest(int requestCode) {
		switch (requestCode) {
		case REFRESH:
			refresh();
			break;
		case DISABLE:
			setControls(false);
			break;
		case SNEAKPEAK:
			showSneakpeak();
			break;
		case ENABLE:
			setControls(chat != null && !isClosed());
			break;
		}
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is the last index of list.
		messagesLV.setSelection(list.size() - 1);
	}

	private void showSneakpeak() {
		String text = chat == null ? "" : chat.getSneakpeak();
		sneakpeakTV.setText(text);
		// The sneak-peek line is hidden when there is no chat or its text is null or empty.
		sneakpeakTV.setVisibility(text == null || text.equals("") ? View.GONE : View.VISIBLE);
	}

	private boolean isClosed() {
		// Types null, "5" and "6" count as closed. chat must be non-null, and both callers test
		// that first.
		return chat.getType() == null || chat.getType().equals("5") || chat.getType().equals("6");
	}

	private void setControls(boolean enabled) {
		// enabled also decides whether onPrepareOptionsMenu shows any menu.
		this.enabled = enabled;
		messageET.setEnabled(enabled);
		sendB.setEnabled(enabled);
	}

	private String me() {
		return MyProfileModel.getInstance().getLiveChatId();
	}

	public void onClick(View v) {
		String text = messageET.getText().toString().trim();
		// Blank or whitespace-only input sends nothing. The send button is off without a chat, so
		// chat is non-null below.
		if (text.equals(""))
			return;
		// An operator chat has no group until the server answers its first message.
		if (chat.getType().equals("0") && chat.getGroupNo() == null)
			Transport.getInstance().send(new StartChatWithAnotherOperator(chatId, text, "0"));
		else
			Transport.getInstance().send(new SayToGroupMessage(me(), chat.getGroupNo(), text));
		// Clearing the field also fires afterTextChanged, which sends the typing-stopped message.
		messageET.setText("");
	}

	public void afterTextChanged(Editable editable) {
		boolean nowTyping = editable.length() > 0;
		// A message goes out only when the field switches between empty and non-empty, and only
		// once the chat has a group. Example: typing "h" sends true, "hi" sends nothing, and
		// clearing sends false.
		if (nowTyping != typing && chat != null && chat.getGroupNo() != null) {
			typing = nowTyping;
			Transport.getInstance().send(new SendIsTyping(chat.getGroupNo(), me(), typing));
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		// Returning false hides the menu of a disabled chat. Disabled covers a null chat, so chat
		// is non-null below.
		if (!enabled)
			return false;
		String type = chat.getType();
		menu.add(0, MENU_CANNED, 0, R.string.canned_responses);
		// Unsupervised type "1" chats get transfer and close, every type but "0" gets leave, and
		// types "2" and "3" get rename. Example: an unsupervised type "1" chat shows canned,
		// transfer, close and leave.
		if (type.equals("1") && !chat.getSupervising()) {
			menu.add(0, MENU_TRANSFER, 0, R.string.transfer);
			menu.add(0, MENU_CLOSE, 0, R.string.close_chat);
		}
		if (!type.equals("0"))
			menu.add(0, MENU_LEAVE, 0, R.string.leave);
		if (type.equals("2") || type.equals("3"))
			menu.add(0, MENU_RENAME, 0, R.string.rename);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_CANNED:
			startActivityForResult(new Intent(this, CannedResponse.class).putExtra("init", true),
					CANNED_REQUEST);
			break;
		case MENU_TRANSFER:
			showTransferDialog();
			break;
		case MENU_CLOSE:
			Transport.getInstance().send(new CloseChatWithClient(chat.getUser_id(), "0"));
			break;
		case MENU_LEAVE:
			Transport.getInstance().send(new RemoveUserFromGroup(chat.getGroupNo(), me()));
			break;
		case MENU_RENAME:
			showRenameDialog();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The canned reply's text, returned under "result", is appended to whatever is already
		// typed.
		if (requestCode == CANNED_REQUEST && data != null && data.getStringExtra("result") != null)
			messageET.append(data.getStringExtra("result"));
	}

	private void showTransferDialog() {
		// The dialog lists available operators first, then away operators.
		ArrayList<Contact> operators = ContactListModel.getInstance().getAvailableOperators();
		operators.addAll(ContactListModel.getInstance().getAwayOperators());
		final TransferDialogAdapter transferAdapter = new TransferDialogAdapter(this,
				R.layout.transfer_list_item, operators);
		new AlertDialog.Builder(this).setTitle(R.string.transfer)
				.setAdapter(transferAdapter, null)
				.setPositiveButton(R.string.transfer, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Nothing is sent when getSelectedContact returns null, that is, when no
						// operator was picked.
						Contact target = transferAdapter.getSelectedContact();
						if (target != null)
							Transport.getInstance().send(new TransferProposalMessage(target.getLiveChatId(),
									MyProfileModel.getInstance().getContactId(), chat.getUser_id()));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void showRenameDialog() {
		// The field starts with the current conference name, and the entered name is sent trimmed.
		final EditText titleET = new EditText(this);
		titleET.setText(chat.getConference_name());
		new AlertDialog.Builder(this).setTitle(R.string.rename).setView(titleET)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Transport.getInstance().send(new ChangeConfereceNameMessage(chat.getGroupNo(),
								titleET.getText().toString().trim()));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
