/*
 * List item holding a display name, typed CLIENT_DETAILS_NAME with the chat id passed as its
 * BaseViewModel id; it flattens to a Parcel as the base fields followed by the name.
 */
package com.quamelio.lc2.livechat4.ui.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

public class ClientDetailsNameViewModel extends BaseViewModel implements Parcelable {

    private final String name;

    public ClientDetailsNameViewModel(String chatId, String name) {
        super(Types.CLIENT_DETAILS_NAME, chatId);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClientDetailsNameViewModel> CREATOR = new Creator<ClientDetailsNameViewModel>() {
        @Override
        public ClientDetailsNameViewModel createFromParcel(Parcel in) {
            return new ClientDetailsNameViewModel(in);
        }

        @Override
        public ClientDetailsNameViewModel[] newArray(int size) {
            return new ClientDetailsNameViewModel[size];
        }
    };

    /**
     * super(in) must run first because writeToParcel writes the base fields before the name;
     * reading in another order would shift every value.
     */
    protected ClientDetailsNameViewModel(Parcel in) {
        super(in);
        name = in.readString();
    }

}
