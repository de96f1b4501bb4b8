/*
 * Chat list screen. Row taps, opening by id and opening the first chat all go through
 * presenter.onItemClick, and the list is refreshed on every resume. Two unread banners, above and
 * below the list, hold a target position in their view tag, and tapping one scrolls there. The
 * profile icon loads through Picasso and opens a popup menu. onViewCreated builds the popup after
 * assignViews has found the profile icon, because the icon is the popup's anchor.
 */
package com.quamelio.lc2.livechat4.ui.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.animations.NoChangeItemAnimator;
import com.quamelio.lc2.compkit.fragments.BaseListFragmentImpl;
import com.quamelio.lc2.compkit.helpers.FormatHelper;
import com.quamelio.lc2.compkit.transformations.CircleTransform;
import com.quamelio.lc2.compkit.viewmodels.ChatHeaderViewModel;
import com.quamelio.lc2.foundation.models.ScreenInfo;
import com.quamelio.lc2.foundation.routes.MasterFragment;
import com.quamelio.lc2.livechat2.ui.interactors.LoginInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat4.ui.adapters.Lc4ChatAdapter;
import com.quamelio.lc2.livechat4.ui.interactors.LC4ChatInteractor;
import com.quamelio.lc2.livechat4.ui.presenters.LC4ChatsPresenterImpl;
import com.quamelio.lc2.livechat4.ui.viewmodels.LC4ChatViewModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class LC4ChatsFragmentImpl extends BaseListFragmentImpl<LC4ChatsPresenterImpl>
        implements LC4ChatsFragment, MasterFragment {
    private PopupMenu popupMenu;

    TextView notificationTop;

    TextView notificationBottom;

    ImageView profileIcon;

    /**
     * Forwards every row tap from the adapter to the presenter.
     */
    private BaseViewHolder.BaseInteractionListener listener = new BaseViewHolder.BaseInteractionListener() {
        @Override
        public void onItemClick(BaseViewModel viewModel) {
            getPresenter().onItemClick(viewModel);
        }
    };

    public static Fragment newInstance() {
        return new LC4ChatsFragmentImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lc4_chats;
    }

    @Override
    protected void assignViews(View rootView) {
        super.assignViews(rootView);
        notificationTop = rootView.findViewById(R.id.notification_top);
        notificationBottom = rootView.findViewById(R.id.notification_bottom);
        profileIcon = rootView.findViewById(R.id.profile_icon);

        profileIcon.setOnClickListener(v -> onProfileIcon());
        notificationTop.setOnClickListener(this::onNotificationTopClick);
        notificationBottom.setOnClickListener(this::onNotificationBottomClick);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        popupMenu = new PopupMenu(getContext(), profileIcon);
        popupMenu.getMenuInflater().inflate(R.menu.chat_lc4_menu, popupMenu.getMenu());
        // Menu item clicks are not consumed here
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            menuItem.getItemId();
            return false;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded each time the screen comes back to the foreground, not only when it
        // is first created.
        getPresenter().onRefresh();
    }

    @Override
    public LC4ChatsPresenterImpl initializePresenter() {
        return new LC4ChatsPresenterImpl(
                new LC4ChatInteractor(), new LoginInteractor(), new NavigationInteractor());
    }

    @Override
    public ScreenInfo getScreenInfo() {
        return ScreenInfo.chats();
    }

    @Override
    public void openChat(String id) {

        // Linear scan for the first chat row with a matching id. Only the first match is opened,
        // and nothing happens if no row matches.
        for (int i = 0; i < getItemCount(); i++) {
            BaseViewModel viewModel = getItem(i);
            if (viewModel instanceof LC4ChatViewModel) {
                if (viewModel.getId().equals(id)) {
                    getPresenter().onItemClick(viewModel);
                    break;
                }
            }
        }
    }

    @Override
    public void openFirstChat() {

        // Opens the first chat row in list order and skips any row of another type. An empty list
        // opens nothing.
        for (int i = 0; i < getItemCount(); i++) {
            BaseViewModel viewModel = getItem(i);
            if (viewModel instanceof LC4ChatViewModel) {
                getPresenter().onItemClick(viewModel);
                break;
            }
        }
    }

    @Override
    public void setOpenId(String id) {
        // Skips the open when the id is already the selected one, so the same chat is not opened
        // twice.
        if (!getSelectedId().equals(id)) {
            openChat(id);
        }
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.no_chats_info;
    }

    @Override
    protected boolean isSelectable() {
        // Rows stay highlighted only on tablets, where the list and the opened chat are shown side
        // by side.
        return isTablet();
    }

    @Override
    protected RecyclerView.ItemAnimator newItemAnimatorInstance() {
        return new NoChangeItemAnimator();
    }

    @Override
    public BaseRecyclerAdapter newAdapterInstance() {
        return new Lc4ChatAdapter(getContext(), listener);
    }

    @Override
    protected void onItemsVisibilityChanged(int start, int end) {
        super.onItemsVisibilityChanged(start, end);
        // Visibility updates can arrive when the fragment is not available; the presenter is told
        // only while it is.
        if (!isAvailable()) {
            return;
        }
        getPresenter().onItemsVisibilityChanged(start, end);
    }

    @Override
    public void showNotification(int type, int counter, int index) {
        String formatted = FormatHelper.formatUnreadMessages(counter);
        // Type 7 drives the top banner and type 6 the bottom one; any other type is ignored. The
        // index is stored in the banner's tag for the click handlers to read later.
        if (type == 7) {
            notificationTop.setText(Html.fromHtml(getString(R.string.unread_messages, formatted)));
            notificationTop.setVisibility(View.VISIBLE);
            notificationTop.setTag(index);
        } else if (type == 6) {
            notificationBottom.setText(Html.fromHtml(getString(R.string.unread_messages, formatted)));
            notificationBottom.setVisibility(View.VISIBLE);
            notificationBottom.setTag(index);
        }
    }

    @Override
    public void hideNotification(int type) {
        // Guard for calls that come before assignViews has found the banners.
        if (notificationTop == null || notificationBottom == null) return;
        if (type == 7) {
            notificationTop.setVisibility(View.GONE);
        } else if (type == 6) {
            notificationBottom.setVisibility(View.GONE);
        }
    }

    public void onNotificationBottomClick(View view) {
        // The tag must already hold an Integer set by showNotification; the list scrolls straight
        // to that position.
        scrollToPosition((Integer) view.getTag());
    }

    public void onNotificationTopClick(View view) {
        // Scrolls one row above the stored index so the row just before it is also in view: a tag
        // of 5 scrolls to 4, while a tag of 0 stays at 0.
        int index = (int) view.getTag();
        if (index - 1 >= 0) {
            index--;
        }
        scrollToPosition(index);
    }

    @Override
    public void loadProfileIcon(String url) {
        // The same person drawable is used while loading and on failure, so the icon never stays
        // blank, and a loaded image is cropped to a circle.
        RequestCreator pc = Picasso.with(getContext()).load(url);
        pc.transform(new CircleTransform());
        pc.placeholder(R.drawable.ic_perm_identity_white_48dp);
        pc.error(R.drawable.ic_perm_identity_white_48dp);
        pc.into(profileIcon);
    }

    public void onProfileIcon() {
        popupMenu.show();
    }

    public void changeStateVisibility(ChatHeaderViewModel changeEvent) {
        ((Lc4ChatAdapter) adapter).changeStateVisibility(changeEvent);
    }

    public BaseViewModel getItemById(String id) {
        return adapter.getItemById(id);
    }
}
