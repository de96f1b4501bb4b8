/*
 * Holds the display data for one chat in a chat list: avatar, user name, last message and its
 * time, agent name, start and end times, state, unread count and the isSupervisedByMe flag.
 * Instances come either from the public constructor or from a Parcel through CREATOR, which calls
 * the protected Parcel constructor, and both paths set the same fields. oldState is the only field
 * with a setter. It is written to the Parcel with the rest, so a changed value survives a round
 * trip.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.chats;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

public class ChatViewModel extends BaseViewModel implements Parcelable {
    
    private final String avatarUrl;
    private final String userName;
    private final long startTime;
    private final long endDate;
    private final int unreadCount;
    private final String lastMessage;
    private final long lastMessageTime;
    private final boolean isSupervisedByMe;
    /**
     * Visible to subclasses so they can read the state directly; it is set once, in either
     * constructor.
     */
    protected final int chatState;
    private String agentName;
    /**
     * Mutable counterpart to chatState that changes only through setOldState and is parcelled like
     * the other fields.
     */
    private int oldState;
    


    
    /**
     * The parameter order differs from the Parcel order below and the two are independent, so
     * adding a field needs matching changes here, in writeToParcel and in the Parcel constructor.
     */
    public ChatViewModel(String viewId, String avatarUrl, String userName, String lastMessage, long lastMessageTime, String agentName, long startTime, int chatState, int unreadCount, long endDate, boolean isSupervisedByMe, int oldState) {
        super(Types.CHAT, viewId);
        this.avatarUrl = avatarUrl;
        this.userName = userName;
        this.lastMessage = lastMessage;
        
        this.startTime = startTime;
        this.chatState = chatState;
        
        this.unreadCount = unreadCount;
        this.endDate = endDate;
        this.isSupervisedByMe = isSupervisedByMe;
        this.oldState = oldState;
        this.lastMessageTime = lastMessageTime;
        this.agentName = agentName;
    }

    
    public String getAgentName() {
        
        return agentName;
    }

    public String getAvatarUrl() {
        
        return avatarUrl;
    }

    public int getChatState() {
        
        return chatState;
    }

    public String getLastMessage() {
        
        return lastMessage;
    }

    public long getLastMessageTime() {
        
        return lastMessageTime;
    }

    public String getName() {
        
        return userName;
    }

    public int getOldState() {
        
        return oldState;
    }

    public long getStartTime() {
        
        return startTime;
    }

    public int getUnreadCount() {
        
        return unreadCount;
    }

    public boolean isSupervisedByMe() {
        
        return isSupervisedByMe;
    }

    public void setOldState(int oldState) {
        this.oldState = oldState;
    }

    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state is written first so the Parcel constructor can consume it with
        // super(in) before it reads this class's fields in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.userName);
        // The flag is stored as byte 1 or 0 and read back with the rule that any non-zero byte
        // means true.
        dest.writeByte(this.isSupervisedByMe ? (byte) 1 : (byte) 0);
        dest.writeLong(this.startTime);
        dest.writeInt(this.unreadCount);
        dest.writeInt(this.chatState);
        dest.writeInt(this.oldState);
        dest.writeLong(this.endDate);
        dest.writeString(this.lastMessage);
        dest.writeLong(this.lastMessageTime);
        dest.writeString(this.agentName);
    }

    /**
     * This must read exactly the sequence that writeToParcel writes. Swapping two reads of the
     * same type, such as startTime and endDate, would silently exchange the values rather than
     * fail.
     */
    protected ChatViewModel(Parcel in) {
        super(in);
        this.avatarUrl = in.readString();
        this.userName = in.readString();
        this.isSupervisedByMe = in.readByte() != 0;
        this.startTime = in.readLong();
        this.unreadCount = in.readInt();
        this.chatState = in.readInt();
        this.oldState = in.readInt();
        this.endDate = in.readLong();
        this.lastMessage = in.readString();
        this.lastMessageTime = in.readLong();
        this.agentName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; it delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ChatViewModel> CREATOR = new Parcelable.Creator<ChatViewModel>() {
        @Override
        public ChatViewModel createFromParcel(Parcel source) {
            return new ChatViewModel(source);
        }

        @Override
        public ChatViewModel[] newArray(int size) {
            return new ChatViewModel[size];
        }
    };


}
