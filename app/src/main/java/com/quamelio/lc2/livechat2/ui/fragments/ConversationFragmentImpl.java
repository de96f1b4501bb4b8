/*
 * Conversation screen for a single chat, built on the shared conversation fragment. Creating it
 * with a chat id stores that id in the arguments, and an "extra_supervise" argument switches to
 * the supervising layout when the view is created. Stop-chat and ban-visitor menu actions first
 * ask for confirmation in a yes/no dialog, while the other actions go straight to the presenter.
 * updateMenu shows only the actions that fit the chat's closed and supervised state, and
 * onActivityResult handles canned-response picks and finished child screens.
 */
package com.quamelio.lc2.livechat2.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.fragments.BaseConversationFragmentImpl;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.ui.adapters.ConversationAdapter;
import com.quamelio.lc2.livechat2.ui.fragments.interfaces.ConversationFragment;
import com.quamelio.lc2.livechat2.ui.interactors.AnalyticsInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.ChatInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.LoginInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NotificationInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.VisitorInteractor;
import com.quamelio.lc2.livechat2.ui.presenters.ConversationPresenterImpl;

public class ConversationFragmentImpl extends BaseConversationFragmentImpl<ConversationPresenterImpl> implements ConversationFragment {

    /**
     * Written only by updateLayout and read through isSuperVised. The same value is pushed to the
     * adapter so its rows match the layout.
     */
    private boolean isSupervised;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, for
     * example after a configuration change.
     */
    public ConversationFragmentImpl() {
    }

    public static ConversationFragmentImpl newInstance() {
        return new ConversationFragmentImpl();
    }

    /**
     * The chat id goes into the arguments bundle under "extra_visitor_id". Arguments are kept when
     * the framework recreates the fragment, unlike constructor parameters.
     */
    public static ConversationFragmentImpl newInstance(String chatId) {
        ConversationFragmentImpl fragment = new ConversationFragmentImpl();
        Bundle args = new Bundle();
        args.putString("extra_visitor_id", chatId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Type 1 asks to confirm stopping the chat and type 2 asks to confirm banning the visitor. The
     * positive button checks the same type again to choose the presenter call, and either button
     * dismisses the dialog.
     */
    private void showDialog(final int type) {
        int titleResId = 0;
        int messageResId = 0;
        switch (type) {
            case 1:
                titleResId = R.string.stop_chat_title;
                messageResId = R.string.stop_chat_message;
                break;
            case 2:
                titleResId = R.string.ban_visitor_title;
                messageResId = R.string.ban_visitor_message;
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleResId);
        builder.setMessage(messageResId);
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.yes,
                (dialog, which) -> {
                    switch (type) {
                        case 2:
                            getPresenter().banVisitor();
                            break;
                        case 1:
                            getPresenter().stopChat();
                            break;
                    }
                    dialog.dismiss();
                });

        builder.setNegativeButton(android.R.string.no,
                (dialog, which) -> {
                    dialog.dismiss();
                });

        // The dialog is only shown when isAvailable() returns true. The shown instance is kept in
        // the inherited dialog field.
        if (isAvailable()) {
            dialog = builder.show();
        }
    }

    public boolean isSuperVised() {
        return isSupervised;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return early, so neither request code acts unless the child
        // screen reported RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request 10 hands the chosen canned response intent to the presenter together with the
        // text already typed in the message box. Request 11 closes this screen.
        if (requestCode == 10) {
            getPresenter().onCannedResponseChosen(data, message.getText().toString());
        } else if (requestCode == 11) {
            finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is stored before anything else so updateMenu can reach its items later. It is
        // cleared before inflating so items added by the superclass are not duplicated.
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.conversation_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();

        // Only the presence of the "extra_supervise" key matters; its value is never read.
        if (args != null && args.containsKey("extra_supervise")) {
            updateLayout(true);
        }
        return rootView;
    }

    @Override
    protected void onLoadMore() {
        getPresenter().onLoadMore();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stop and ban go through the confirmation dialog, the remaining ids call the presenter
        // directly, and any unhandled id falls through to the superclass.
        int id = item.getItemId();

        if (id == R.id.stop_chat) {
            showDialog(1);
            return true;
        } else if (id == R.id.ban_visitor) {
            showDialog(2);
            return true;
        } else if (id == R.id.transfer) {
            getPresenter().showTransferClientActivity();
            return true;
        } else if (id == R.id.create_ticket) {
            getPresenter().showCreateTicketActivity();
            return true;
        } else if (id == R.id.visitor_details) {
            getPresenter().showVisitorDetailsActivity();
            return true;
        } else if (id == R.id.leave_chat) {
            getPresenter().leaveChat();
            return true;
        } else if (id == R.id.remove_chat) {
            getPresenter().removeChat();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The null check skips menu preparation if it runs before the presenter has been created.
        if (getPresenter() != null) {
            getPresenter().updateMenu();
        }
    }

    @Override
    protected void onScrolledToBeginning() {
        getPresenter().onScrolledToBeginning();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The canned response control is made visible once the base view exists, since that field
        // is only set up by the superclass.
        cannedResponse.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateLayout(boolean isSupervised) {
        this.isSupervised = isSupervised;
        if (adapter != null) {
            ((ConversationAdapter) adapter).setIsSuperVising(isSupervised);
            adapter.notifyDataSetChanged();
        }

        if (isSupervised) {
            getView().setBackgroundResource(R.color.montana);
            message.setHint(R.string.conversation_supervising_hint);
            message.setHintTextColor(getResources().getColor(R.color.dark_gray_pressed));
            message.setTextColor(getResources().getColor(R.color.dark_gray));
            messageBox.setBackgroundResource(R.color.black);
        } else {
            getView().setBackgroundResource(android.R.color.white);
            message.setHint(R.string.conversation_chat_hint);
            message.setHintTextColor(getResources().getColor(R.color.dark_gray));
            message.setTextColor(getResources().getColor(R.color.almost_black));
            messageBox.setBackgroundResource(android.R.color.white);
        }
    }

    @Override
    public void updateMenu(ChatModel model) {
        // Calls that arrive before the options menu exists are ignored. For example, a closed chat
        // not supervised by me hides stop, transfer and leave, and shows ban, create ticket and
        // remove.
        if (menu != null) {
            menu.findItem(R.id.stop_chat).setVisible(!model.isClosed() && !model.isSupervisedByMe());
            menu.findItem(R.id.ban_visitor).setVisible(!model.isSupervisedByMe());
            menu.findItem(R.id.transfer).setVisible(!model.isClosed() && !model.isSupervisedByMe());
            menu.findItem(R.id.create_ticket).setVisible(!model.isSupervisedByMe());
            menu.findItem(R.id.leave_chat).setVisible(model.isSupervisedByMe());
            menu.findItem(R.id.remove_chat).setVisible(model.isClosed());
        }
    }

    @Override
    public ConversationPresenterImpl initializePresenter() {
        // Each fragment builds its presenter from six new interactor instances.
        return new ConversationPresenterImpl(new ChatInteractor(), new NotificationInteractor(), new NavigationInteractor(), new AnalyticsInteractor(), new VisitorInteractor(), new LoginInteractor());
    }
}
