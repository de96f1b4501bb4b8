/*
 * Carries a live preview of text being typed in a conversation, with its author name and a user
 * type, as a parcelable conversation item. The user type also chooses the first argument passed to
 * the base class. The three fields are written after the base class's parcel data and read back in
 * the same order.
 */
package com.quamelio.lc2.compkit.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.BaseConversationViewModel;

public class SneakPeekViewModel extends BaseConversationViewModel implements Parcelable {

    public static final String SUPERVISOR_SNEAKPEEK_ID = "SUPERVISOR_SNEAKPEEK_ID";
    public static final String VISITOR_SNEAKPEEK_ID = "VISITOR_SNEAKPEEK_ID";

    private final String authorName;
    private final String text;
    private final int userType;

    public SneakPeekViewModel(String id, String authorName, String text, int userType) {
        // A userType of 0 passes 22 to the base constructor; any other value passes 21.
        super(userType == 0 ? 22 : 21, id);
        this.authorName = authorName;
        this.text = text;
        this.userType = userType;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getText() {
        return text;
    }

    public int getUserType() {
        return userType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here must match the read order in the Parcel constructor below.
        super.writeToParcel(parcel, flags);
        parcel.writeString(authorName);
        parcel.writeString(text);
        parcel.writeInt(userType);
    }

    protected SneakPeekViewModel(Parcel in) {
        super(in);
        authorName = in.readString();
        text = in.readString();
        userType = in.readInt();
    }

    public static final Creator<SneakPeekViewModel> CREATOR = new Creator<SneakPeekViewModel>() {
        @Override
        public SneakPeekViewModel createFromParcel(Parcel in) {
            return new SneakPeekViewModel(in);
        }

        @Override
        public SneakPeekViewModel[] newArray(int size) {
            return new SneakPeekViewModel[size];
        }
    };
}
