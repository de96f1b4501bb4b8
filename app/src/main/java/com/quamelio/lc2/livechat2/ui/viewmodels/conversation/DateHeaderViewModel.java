/*
 * Date header row holding one timestamp. It is created through the type-only superclass
 * constructor, so no id is passed. It is rebuilt from a Parcel with the timestamp placed after the
 * base state.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.conversation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ViewModel class holds data for date header view
 */
public class DateHeaderViewModel extends BaseConversationViewModel implements Parcelable {

    private final long timestamp;

    public DateHeaderViewModel(long timestamp) {
        super(Types.DATE_HEADER);
        this.timestamp = timestamp;
    }


    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The timestamp is written after the superclass data and read back from that position by
        // the Parcel constructor, so the two must stay aligned.
        dest.writeLong(this.timestamp);
    }

    protected DateHeaderViewModel(Parcel in) {
        super(in);
        this.timestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DateHeaderViewModel> CREATOR = new Creator<DateHeaderViewModel>() {
        @Override
        public DateHeaderViewModel createFromParcel(Parcel source) {
            return new DateHeaderViewModel(source);
        }

        @Override
        public DateHeaderViewModel[] newArray(int size) {
            return new DateHeaderViewModel[size];
        }
    };


}
