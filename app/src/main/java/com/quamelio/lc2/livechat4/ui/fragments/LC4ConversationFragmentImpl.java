/*
 * Conversation screen for one chat, built on the base conversation fragment. newInstance(id)
 * stores the conversation id in the arguments, while the no-argument form leaves them unset.
 * assignViews binds the client details button and the unread indicator, and the button asks the
 * presenter to open the client profile. The presenter supplies the details id and loading state,
 * and receives configuration changes from a NavigableActivity host. getOldestMessageId reads the
 * adapter's rows directly.
 */
package com.quamelio.lc2.livechat4.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.fragments.BaseConversationFragmentImpl;
import com.quamelio.lc2.compkit.helpers.FormatHelper;
import com.quamelio.lc2.foundation.models.ScreenInfo;
import com.quamelio.lc2.foundation.routes.DetailsFragment;
import com.quamelio.lc2.foundation.routes.NavigableActivity;
import com.quamelio.lc2.livechat2.ui.interactors.LoginInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NotificationInteractor;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.MessageViewModel;
import com.quamelio.lc2.livechat4.ui.interactors.LC4ChatInteractor;
import com.quamelio.lc2.livechat4.ui.presenters.LC4ConversationPresenterImpl;

public class LC4ConversationFragmentImpl extends BaseConversationFragmentImpl<LC4ConversationPresenterImpl>
        implements LC4ConversationFragment, DetailsFragment {

    View clientDetails;

    TextView indicator;

    public static LC4ConversationFragmentImpl newInstance() {
        return new LC4ConversationFragmentImpl();
    }

    public static LC4ConversationFragmentImpl newInstance(String id) {
        LC4ConversationFragmentImpl conversationFragment = new LC4ConversationFragmentImpl();

        Bundle extras = new Bundle();
        extras.putString("extra_conversation_id", id);
        conversationFragment.setArguments(extras);

        return conversationFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lc4_conversation;
    }

    @Override
    protected void assignViews(View rootView) {
        super.assignViews(rootView);
        // getView() of the base returns this field
        this.rootView = rootView;
        clientDetails = rootView.findViewById(R.id.client_details);
        indicator = rootView.findViewById(R.id.chat_counter);

        clientDetails.setOnClickListener(view -> onClientDetailsClick());
    }

    @Override
    public LC4ConversationPresenterImpl initializePresenter() {
        return new LC4ConversationPresenterImpl(
                new LC4ChatInteractor(), new LoginInteractor(),
                new NavigationInteractor(), new NotificationInteractor());
    }

    @Override
    public ScreenInfo getScreenInfo() {
        return ScreenInfo.conversation(getDetailsId());
    }

    @Override
    public void updateViewConfiguration() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof NavigableActivity) {
            NavigableActivity navigableActivity = (NavigableActivity) activity;
            getPresenter().configurationChange(navigableActivity.getConfiguration(this));
        }
    }

    @Override
    public String getDetailsId() {
        return getPresenter().getDetailsId();
    }

    @Override
    protected boolean isLoading() {
        return getPresenter().isLoading();
    }

    public void setClientDetailsIconVisibility(boolean show) {
        // Does nothing if the views are not bound yet, so the presenter may call this early.
        if (clientDetails != null) {
            clientDetails.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void onClientDetailsClick() {
        getPresenter().onProfileClick();
    }

    @Override
    public String getOldestMessageId() {
        BaseRecyclerAdapter adapter = this.adapter;
        // The oldest row is a date header, which has no id, so the oldest message is looked for
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            if (adapter.getItem(i) instanceof MessageViewModel) {
                return adapter.getItem(i).getId();
            }
        }
        return "";
    }

    @Override
    public void setIndicatorValue(int value) {
        // Ignored while the fragment is not available; otherwise a count above zero is formatted
        // and shown, and zero or less hides the indicator.
        if (!isAvailable()) return;
        if (value > 0) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setText(FormatHelper.formatUnreadMessages(value));
        } else {
            indicator.setVisibility(View.GONE);
        }
    }
}
