/*
 * Message item that adds nothing to MessageViewModel beyond its own Parcelable CREATOR, so a
 * Parcel rebuilds it as an LC4MessageViewModel; every field and its parcel layout come from the
 * superclass.
 */
package com.quamelio.lc2.livechat4.ui.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.MessageViewModel;

public class LC4MessageViewModel extends MessageViewModel implements Parcelable {

    public LC4MessageViewModel(String id, String authorName, String text, String authorAvatarUrl, int type, long timeStamp, int status, long readTime, boolean sourceRequired) {
        super(id, authorName, text, authorAvatarUrl, type, timeStamp, status, readTime, sourceRequired);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the superclass fields, which the Parcel constructor reads back through
        // super(in); subclasses such as LC4UrlMessageViewModel append their fields after these.
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LC4MessageViewModel> CREATOR = new Creator<LC4MessageViewModel>() {
        @Override
        public LC4MessageViewModel createFromParcel(Parcel in) {
            return new LC4MessageViewModel(in);
        }

        @Override
        public LC4MessageViewModel[] newArray(int size) {
            return new LC4MessageViewModel[size];
        }
    };

    protected LC4MessageViewModel(Parcel in) {
        super(in);
    }

}
