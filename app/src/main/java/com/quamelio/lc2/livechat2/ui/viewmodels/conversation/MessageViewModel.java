/*
 * Row data for a single chat message, used as a conversation item and grouped under a header
 * through getHeaderId. Most fields are fixed at construction. showState and viewType can be
 * changed later through their setters, so the list can adjust how a message is drawn without
 * rebuilding it. The row type passed to the superclass depends on userType. The Parcel round trip
 * restores every field of this class except viewType, which returns to LAST.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.livechat2.ui.viewmodels.chats.ChatHeader;

/**
 * ViewModel class that holds data for message view;
 */

public class MessageViewModel extends BaseConversationViewModel implements Parcelable, ChatHeader {
    private final String userName;
    private final String userId;
    private final String text;
    private final int status;
    private final long timestamp;
    private boolean showState;
    private final boolean isMine;
    private final int userType;
    private final long headerId;
    /**
     * Starts as ViewTypes.LAST (0). It is not parcelled, so a rebuilt instance also holds LAST
     * until setViewType is called.
     */
    private int viewType = ViewTypes.LAST;

    /**
     * Allowed values for viewType. LAST is 0 and LAST_ALONE is 1, so the numeric order differs
     * from the declaration order.
     */
    public static class ViewTypes {

        public static final int LAST_ALONE = 1;
        public static final int LAST = 0;
        public static final int MIDDLE = 2;
        public static final int FIRST = 3;
    }

    public MessageViewModel(
            String id,
            String userName,
            String userId,
            String text,
            int status,
            long timestamp,
            int userType,
            long headerId,
            boolean isMine) {
        // userType 0 gives row type 8, and any other value, including the agent value 1, gives 7.
        super(userType == 0 ? 8 : 7, id);
        this.userName = userName;
        this.text = text;
        this.status = status;
        this.timestamp = timestamp;
        this.userType = userType;
        this.headerId = headerId;
        this.userId = userId;
        this.isMine = isMine;
        // showState always starts false for a new message and changes only through setShowState.
        this.showState = false;
    }

    @Override
    public long getHeaderId() {
        return headerId;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Only userType 1 counts as agent. A userType other than 0 or 1 still gets row type 7 but
     * returns false here.
     */
    public boolean isAgent(){
        return userType == 1;
    }
    
    public boolean isMine() {
        return isMine;
    }

    public boolean isShowState() {
        return showState;
    }

    public void setShowState(boolean showState) {
        this.showState = showState;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.userName);
        dest.writeString(this.userId);
        dest.writeString(this.text);
        dest.writeInt(this.status);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.userType);
        dest.writeLong(this.headerId);
        // These booleans use an inverted int encoding where 0 means true and 1 means false. The
        // Parcel constructor tests for == 0, so both sides must change together.
        dest.writeInt(this.isMine ? 0 : 1);
        dest.writeInt(this.showState ? 0 : 1);
    }

    protected MessageViewModel(Parcel in) {
        super(in);
        this.userName = in.readString();
        this.userId = in.readString();
        this.text = in.readString();
        this.status = in.readInt();
        this.timestamp = in.readLong();
        this.userType = in.readInt();
        this.headerId = in.readLong();
        this.isMine = in.readInt() == 0;
        this.showState = in.readInt() == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageViewModel> CREATOR = new Creator<MessageViewModel>() {
        @Override
        public MessageViewModel createFromParcel(Parcel source) {
            return new MessageViewModel(source);
        }

        @Override
        public MessageViewModel[] newArray(int size) {
            return new MessageViewModel[size];
        }
    };

}
