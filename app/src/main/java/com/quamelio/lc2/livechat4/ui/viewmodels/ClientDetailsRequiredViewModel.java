/*
 * List item pairing an int exposed as an icon resource with a text, typed CLIENT_DETAILS_REQUIRED;
 * it is parcelable as the base fields followed by the icon int and the text.
 */
package com.quamelio.lc2.livechat4.ui.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

public class ClientDetailsRequiredViewModel extends BaseViewModel implements Parcelable {

    /**
     * Returned by getIconRes as a resource id but stored and parceled as a plain int.
     */
    private final int icon;
    private final String text;

    public ClientDetailsRequiredViewModel(String id, int icon, String text) {
        super(Types.CLIENT_DETAILS_REQUIRED, id);
        this.icon = icon;
        this.text = text;
    }

    public int getIconRes() {
        return icon;
    }

    public String getText() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is base fields, icon, text; the Parcel constructor reads in exactly that order,
        // and swapping the int and string would misalign every value after the base fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(icon);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClientDetailsRequiredViewModel> CREATOR =
            new Creator<ClientDetailsRequiredViewModel>() {
                @Override
                public ClientDetailsRequiredViewModel createFromParcel(Parcel in) {
                    return new ClientDetailsRequiredViewModel(in);
                }

                @Override
                public ClientDetailsRequiredViewModel[] newArray(int size) {
                    return new ClientDetailsRequiredViewModel[size];
                }
            };

    /**
     * Mirrors writeToParcel after super(in) has taken the base fields.
     */
    protected ClientDetailsRequiredViewModel(Parcel in) {
        super(in);
        icon = in.readInt();
        text = in.readString();
    }

}
