/*
 * Holds one section header of a chat list, keyed by a chat state, with its label, open or
 * collapsed flag, chat and unread counts, and a sorted set of the chats in that section. The
 * counts are set from outside and are not derived from the set. Only the label, state and open
 * flag go through the parcel, so a restored header has zero counts and an empty set.
 */
package com.quamelio.lc2.compkit.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.foundation.enums.ChatState;
import com.quamelio.lc2.livechat4.ui.viewmodels.LC4ChatViewModel;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class ChatHeaderViewModel extends BaseViewModel implements Parcelable {

    public static final boolean CLOSED = false;

    private final String headerText;
    private final int state;
    private boolean isOpen;
    private int chatCount = 0;
    private int unreadCount;
    private ConcurrentSkipListSet<LC4ChatViewModel> collection = new ConcurrentSkipListSet<>();

    public ChatHeaderViewModel(int state, String headerText) {
        // The state number, as a string, doubles as the base view model's id.
        super(Types.CHAT_HEADER, String.valueOf(state));
        this.headerText = headerText;
        this.state = state;
        // Headers built without an explicit flag start open.
        this.isOpen = true;
    }

    public ChatHeaderViewModel(int state, String headerText, boolean isOpen) {
        super(Types.CHAT_HEADER, String.valueOf(state));
        this.headerText = headerText;
        this.state = state;
        this.isOpen = isOpen;
    }

    /**
     * ConcurrentSkipListSet matches elements by their natural ordering rather than equals.
     * Removing first therefore replaces a chat that compares equal with the new instance; add
     * alone would keep the old one.
     */
    public void add(LC4ChatViewModel c) {
        collection.remove(c);
        collection.add(c);
    }

    public boolean canShowBadge() {
        return state == ChatState.MY_CHATS || state == ChatState.UNASSIGNED;
    }

    public int getChatCount() {
        return chatCount;
    }

    /**
     * Returns the live set, so changes made by callers affect this header directly.
     */
    public Set<LC4ChatViewModel> getCollection() {
        return collection;
    }

    public String getHeaderText() {
        return headerText;
    }

    public int getState() {
        return state;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(headerText);
        parcel.writeInt(state);
        // Open is stored as 0 and closed as 1; the Parcel constructor reads 0 back as open, so
        // both sides must change together.
        parcel.writeInt(isOpen ? 0 : 1);
    }

    protected ChatHeaderViewModel(Parcel in) {
        super(in);
        headerText = in.readString();
        state = in.readInt();
        isOpen = in.readInt() == 0;
    }

    public static final Creator<ChatHeaderViewModel> CREATOR = new Creator<ChatHeaderViewModel>() {
        @Override
        public ChatHeaderViewModel createFromParcel(Parcel in) {
            return new ChatHeaderViewModel(in);
        }

        @Override
        public ChatHeaderViewModel[] newArray(int size) {
            return new ChatHeaderViewModel[size];
        }
    };
}
