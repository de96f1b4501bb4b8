/*
 * Immutable list item holding a key/value string pair, tagged with type CLIENT_DETAILS_ADDITIONAl
 * and an id kept in BaseViewModel, and parcelable as the base fields followed by key and value.
 */
package com.quamelio.lc2.livechat4.ui.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

public class ClientDetailsAdditionalViewModel extends BaseViewModel implements Parcelable {

    private final String key;
    private final String value;

    public ClientDetailsAdditionalViewModel(String id, String key, String value) {
        super(Types.CLIENT_DETAILS_ADDITIONAl, id);
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields are written first because super(in) reads them first; key and
        // value must then follow in the same order in both methods.
        super.writeToParcel(dest, flags);
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<ClientDetailsAdditionalViewModel> CREATOR =
            new Creator<ClientDetailsAdditionalViewModel>() {
                @Override
                public ClientDetailsAdditionalViewModel createFromParcel(Parcel in) {
                    return new ClientDetailsAdditionalViewModel(in);
                }

                @Override
                public ClientDetailsAdditionalViewModel[] newArray(int size) {
                    return new ClientDetailsAdditionalViewModel[size];
                }
            };

    /**
     * Mirrors writeToParcel: super(in) consumes the base fields before key and value are read.
     */
    protected ClientDetailsAdditionalViewModel(Parcel in) {
        super(in);
        key = in.readString();
        value = in.readString();
    }

}
