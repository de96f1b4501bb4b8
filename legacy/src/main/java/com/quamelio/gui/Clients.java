/*
 * Shows the operator's clients as a sectioned list built from ClientsModel, with one section per
 * client state and only the states that currently have clients. Other code reaches the running
 * screen through getInstance. It sets a request code, plus the conference and client ids when
 * supervising, and then posts this Runnable to handler. run() then executes on the main thread and
 * either rebuilds the list or offers to supervise a chat. onScroll keeps the first visible row in
 * firstVisible so that a rebuild can restore the scroll position. The back key asks for
 * confirmation before logging out.
 */
package com.quamelio.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quamelio.R;
import com.quamelio.commmunication.Transport;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.Client;
import com.quamelio.model.ClientsModel;
import com.quamelio.model.MyProfileModel;
import com.quamelio.protocolMessage.AddUserToGroupMessage;
import com.quamelio.tools.NotificationService;

public class Clients extends Activity implements Runnable, AbsListView.OnScrollListener {

    /**
     * Assigned in onCreate, so getInstance returns null until a Clients activity has been created,
     * and afterwards returns the most recently created one.
     */
    private static Clients ourInstance;
    private SeparatedListAdapter adapter;
    /**
     * One adapter per client state, recreated from the model's current lists on every
     * createAdapter call.
     */
    private ClientListAdapter chatting, logging, invited, online, queued, refused, closed, offline;
    private ClientsModel model;
    private ListView list;
    private String clientId;
    /**
     * Row index last reported by onScroll, reapplied by refreshAdapter so a rebuilt list does not
     * jump back to the top.
     */
    private int firstVisible = 0;
    /**
     * Bound to the main looper so that a Runnable posted from any thread runs where views may be
     * touched.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public final int REFRESH_LIST_CODE = 0;
    public static final int START_SUPERVISING_CODE = 1;
    /**
     * Chooses what run() does; it starts at 0, which equals REFRESH_LIST_CODE, and keeps its value
     * until setRequestCode changes it, so repeated posts repeat the same action.
     */
    private int requestCode;
    /**
     * Group number handed to showSuperviseChatDialog when run() handles START_SUPERVISING_CODE.
     */
    private String conferenceId;

    public static Clients getInstance() {
        return ourInstance;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the list is built, so other code can find this screen from here on.
        ourInstance = this;
        setContentView(R.layout.list);
        list = (ListView) findViewById(R.id.list);
        list.setBackgroundDrawable(getResources().getDrawable(R.drawable.bglogin_port2));
        // A cache color hint of 0 is transparent, which keeps the background drawable visible
        // while the list scrolls.
        list.setCacheColorHint(0);
        list.setOnScrollListener(this);
        list.setPadding(0, 10, 0, 0);

        list.setDivider(getResources().getDrawable(R.drawable.divider_list));
        model = ClientsModel.getInstance();

        list.setAdapter(createAdapter());
    }

    /**
     * Builds a new SeparatedListAdapter on each call and stores it in adapter. All eight state
     * adapters are created, but a state becomes a section only when its list is non-empty, in the
     * fixed order chatting, logging, invited, online, queued, refused, closed, offline. For
     * example, with clients only in queued and offline, the list shows two headers: queued first,
     * then offline.
     */
    private ListAdapter createAdapter() {
        ListAdapter result = null;
        adapter = new SeparatedListAdapter(this, R.layout.list_header);
        model = ClientsModel.getInstance();
        chatting = new ClientListAdapter(this, R.layout.operator_list_item, model.getChatting());

        logging = new ClientListAdapter(this, R.layout.operator_list_item, model.getLoggingClients());
        invited = new ClientListAdapter(this, R.layout.operator_list_item, model.getInvitedClients());
        online = new ClientListAdapter(this, R.layout.operator_list_item, model.getOnlineClients());
        queued = new ClientListAdapter(this, R.layout.operator_list_item, model.getQueuedClients());
        refused = new ClientListAdapter(this, R.layout.operator_list_item, model.getInvitationRefusedClients());
        closed = new ClientListAdapter(this, R.layout.operator_list_item, model.getClosedClients());
        offline = new ClientListAdapter(this, R.layout.operator_list_item, model.getOfflineClients());

        if (model.getChatting().size() != 0) {
            adapter.addSection(getResources().getString(R.string.chatting), chatting);
        }
        if (model.getLoggingClients().size() != 0) {
            adapter.addSection(getResources().getString(R.string.logging), logging);
        }
        if (model.getInvitedClients().size() != 0) {
            adapter.addSection(getResources().getString(R.string.invited), invited);
        }
        if (model.getOnlineClients().size() != 0) {
            adapter.addSection(getResources().getString(R.string.online), online);
        }
        if (model.getQueuedClients().size() != 0) {
            adapter.addSection(getResources().getString(R.string.queued), queued);
        }
        if (model.getInvitationRefusedClients().size() != 0) {
            adapter.addSection(getResources().getString(R.string.refused), refused);
        }
        if (model.getClosedClients().size() != 0) {
            adapter.addSection(getResources().getString(R.string.closed), closed);
        }
        if (model.getOfflineClients().size() != 0) {
            adapter.addSection(getResources().getString(R.string.offline), offline);
        }
        // Notifies any observers once all sections are in place; refreshAdapter then swaps this
        // adapter into the list.
        adapter.notifyDataSetChanged();
        result = adapter;

        return result;
    }

    /**
     * Back is consumed (returns true) and opens the exit confirmation instead of closing the
     * screen; every other key gets the default handling.
     */
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAlertDialog();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) stops back or an outside touch from dismissing the dialog, so the
        // user must choose yes or no.
        builder.setMessage(getResources().getString(R.string.exit))
                .setIcon(R.drawable.icon).setTitle(R.string.question)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            // Logs out through Transport, marks Main as logged out, clears Main's
                            // list and closes this screen, in that order.
                            public void onClick(final DialogInterface dialog, final int id) {
                                Transport.getInstance().logout();
                                Main.getInstance().setLoggedIn(false);
                                Main.getInstance().clearList();
                                finish();
                            }
                        }
                )
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Must be called before posting this instance to handler, because run() reads the code at the
     * time it executes.
     */
    public void setRequestCode(int code) {
        this.requestCode = code;
    }

    /**
     * Codes other than the two handled cases do nothing.
     */
    public void run() {
        switch (requestCode) {
            case REFRESH_LIST_CODE:
                refreshAdapter();
                break;
            case START_SUPERVISING_CODE:
                showSuperviseChatDialog(conferenceId);
                break;
        }
    }

    /**
     * The adapter is replaced rather than updated in place, so sections that became empty or
     * non-empty appear correctly; setSelection then restores the saved row.
     */
    private void refreshAdapter() {
        list.setAdapter(createAdapter());
        list.setSelection(firstVisible);
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * The dialog is built on Main's context rather than this activity's. OK creates a hidden
     * supervising Chat for group chat_id, tied to the client that setClientID selected. It
     * registers the chat, sends AddUserToGroupMessage with the user's own live chat id, and opens
     * Conversation for that group. clientId and chat_id must both be set beforehand.
     */
    public void showSuperviseChatDialog(String chat_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Main.getInstance());

        builder.setTitle(getResources().getString(R.string.supervise_chat_content));
        builder.setIcon(getResources().getDrawable(R.drawable.icon));
        builder
                .setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Chat chat = new Chat();
                                ClientsModel cm_model = ClientsModel.getInstance();
                                Client client = cm_model.getClientWithId(clientId);
                                chat.setGroupNumber(chat_id);
                                chat.setType("1");
                                chat.setHidden("1");
                                chat.setUserNickName(client.getClientNickName());
                                chat.setUserId(client.getClientId());
                                chat.setSupervising(true);
                                // The same Chat object is stored under both the group number and
                                // the client id, so a lookup by either key finds it.
                                ChatsModel.getInstance().addChat(chat.getGroupNo(), chat);
                                ChatsModel.getInstance().addChat(clientId, chat);
                                AddUserToGroupMessage message = new AddUserToGroupMessage
                                        (chat.getGroupNo(), MyProfileModel.getInstance().getLiveChatId(), chat.getType(), "1");
                                Transport.getInstance().send(message);
                                Intent intent = new Intent(Main.getInstance().getApplicationContext(), Conversation.class);
                                intent.putExtra("chatId", chat.getGroupNo());
                                // Hands the group number to NotificationService and zeroes its
                                // unread count before the conversation opens.
                                NotificationService.getInstance().setClientId(chat.getGroupNo());
                                ChatsModel.getInstance().getChatWithId(chat.getGroupNo()).clearUnread();
                                // Main's Runnable is posted to Main's handler so its update runs
                                // on the main thread, before the Conversation activity starts.
                                Main.getInstance().handler.post(Main.getInstance());
                                Main.getInstance().startActivity(intent);
                                dialog.cancel();
                            }
                        }
                )
                .setNegativeButton(
                        getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int arg1) {
                                dialog.cancel();
                            }
                        }
                );

        // If creating or showing the dialog throws, the exception is dropped and no dialog
        // appears.
        try {
            AlertDialog superviseChatDialog = builder.create();
            superviseChatDialog.show();
        } catch (Exception exc) {
        }
    }

    /**
     * Set before posting with START_SUPERVISING_CODE; run() passes it to showSuperviseChatDialog
     * as the group number.
     */
    public void setConfID(String id) {
        conferenceId = id;
    }

    /**
     * Read when OK is pressed in the supervise dialog, both to find the client and as the second
     * key for the chat.
     */
    public void setClientID(String id) {
        clientId = id;
    }
}
