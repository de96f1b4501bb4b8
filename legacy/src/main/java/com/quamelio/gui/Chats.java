/*
 * Lists the visible chats from ChatsModel and opens a conversation screen for the tapped chat
 * after clearing its unread count. A redraw is requested by setting the request code to REFRESH
 * and running this instance, for example by posting it to its main-looper handler. Back asks for
 * confirmation; on yes it logs out through Transport, finishes and marks Main as logged out. The
 * scroll position is tracked so each rebuilt adapter reopens at the same first visible row.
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
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quamelio.R;
import com.quamelio.commmunication.Transport;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;

public class Chats extends Activity implements Runnable, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    public static final int REFRESH = 0;

    /**
     * Set in onCreate; getInstance returns null before the first screen is created.
     */
    private static Chats ourInstance;
    private ListView list;
    private ChatsAdapter adapter;
    private int requestCode;
    private int firstVisible = 0;
    /**
     * Bound to the main looper, so posted runnables touch the list on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cleared whenever a chat is opened.
     */
    private boolean transfer = false;

    public static Chats getInstance() {
        return ourInstance;
    }

    public Chats() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ourInstance = this;
        setContentView(R.layout.list);
        list = (ListView) findViewById(R.id.list);
        list.setBackgroundDrawable(getResources().getDrawable(R.drawable.bglogin_port2));
        list.setOnScrollListener(this);
        list.setCacheColorHint(0);
        list.setPadding(0, 10, 0, 0);
        list.setDivider(getResources().getDrawable(R.drawable.divider_list));
        list.setOnItemClickListener(this);
        refreshList();
    }

    public boolean getTransfer() {
        return transfer;
    }

    public void setTransfer(boolean transfer) {
        this.transfer = transfer;
    }

    /**
     * Walks the chats in ChatsModel's sorted order and adds a chat's unread count only when the
     * previous chat has a last message whose final sub-message differs; the first chat is counted
     * with no comparison. An exception, such as an empty sub-message list, skips that chat.
     * Example: A with 3 unread, then B with 2 whose final sub-message equals A's, gives 3.
     */
    public int getUnreadCount() {
        int unread = 0;
        Chat lastChat = null;
        for (Chat c : ChatsModel.getInstance().sortList(ChatsModel.getInstance().getChatsList())) {
            try {
                if (lastChat == null || lastChat.getLastMessage() != null && !lastChat.getLastMessage().getSubMessages().get(lastChat.getLastMessage().getSubMessages().size() - 1).equals(c.getLastMessage().getSubMessages().get(c.getLastMessage().getSubMessages().size() - 1)))
                    unread += c.getUnread();
            } catch (Exception e) {
            }
            lastChat = c;
        }
        return unread;
    }

    @Override
    public boolean onKeyDown(final int key, KeyEvent e) {
        boolean returnValue = true;
        // Back never leaves directly; it only opens the exit dialog, and other keys get the
        // default handling.
        if (key == KeyEvent.KEYCODE_BACK) {
            showAlertDialog();
        } else
            returnValue = super.onKeyDown(key, e);
        return returnValue;
    }

    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.exit))
                .setIcon(R.drawable.icon)
                .setTitle(R.string.question)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // Logout failures, including a missing Transport instance, are
                                    // ignored so the screen still finishes.
                                    Transport.getInstance().logout();
                                } catch (Exception e) {
                                }
                                Chats.this.finish();
                                Main.getInstance().setLoggedIn(false);
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Remembered so refreshList can restore the scroll position after replacing the adapter.
        firstVisible = firstVisibleItem;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private void refreshList() {
        // A new adapter over the current visible chats on every refresh; setSelection then puts
        // back the remembered first row.
        adapter = new ChatsAdapter(this, R.layout.chat_list_item, ChatsModel.getInstance().getVisibleChatsList());
        list.setAdapter(adapter);
        list.setSelection(firstVisible);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // Only REFRESH is handled; any other code does nothing.
        switch (requestCode) {
            case REFRESH:
                refreshList();
                break;
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String chatId = (String) view.getTag();
        Intent conversationIntent = new Intent(this, Conversation.class);
        conversationIntent.putExtra("chatId", chatId);
        Chat c = ChatsModel.getInstance().getChatWithId(chatId);
        // Cleared before refreshList runs and before Main is posted, so both work from the updated
        // chat.
        if (c != null) c.clearUnread();
        transfer = false;
        refreshList();
        Main.getInstance().handler.post(Main.getInstance());
        startActivity(conversationIntent);
    }
}
