/*
 * Conversation row for a system message, holding its text, a timestamp and the header id it is
 * grouped under, and passing these through a Parcel after the superclass state. All three fields
 * are final and are set once, either by the public constructor or by the Parcel constructor.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.livechat2.ui.viewmodels.chats.ChatHeader;

/**
 * ViewModel class holds data for system message view
 */
public class SystemMessageViewModel extends BaseConversationViewModel implements Parcelable, ChatHeader {

    private final String text;
    private final long timestamp;
    private final long headerId;

    public SystemMessageViewModel(String id, String text, long timestamp, long headerId) {
        super(Types.SYSTEM_MESSAGE, id);
        this.text = text;
        this.timestamp = timestamp;
        this.headerId = headerId;
    }

    @Override
    public long getHeaderId() {
        return headerId;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of text, timestamp and headerId must match the reads in the Parcel
        // constructor. timestamp and headerId are both longs, so swapping them would not fail but
        // would exchange the values.
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.headerId);
    }

    protected SystemMessageViewModel(Parcel in) {
        super(in);
        this.text = in.readString();
        this.timestamp = in.readLong();
        this.headerId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SystemMessageViewModel> CREATOR = new Creator<SystemMessageViewModel>() {
        @Override
        public SystemMessageViewModel createFromParcel(Parcel source) {
            return new SystemMessageViewModel(source);
        }

        @Override
        public SystemMessageViewModel[] newArray(int size) {
            return new SystemMessageViewModel[size];
        }
    };


}
