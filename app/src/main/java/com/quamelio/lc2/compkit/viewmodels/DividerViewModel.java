/*
 * Divider row model whose type is fixed to Types.DIVIDER, so callers supply only the id.
 */
package com.quamelio.lc2.compkit.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

/**
 * Carries only the base id and type. Its parcel form is exactly the base class's.
 */
public class DividerViewModel extends BaseViewModel implements Parcelable {

    public DividerViewModel(String id) {
        super(Types.DIVIDER, id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read back in the Parcel constructor in the same order.
        super.writeToParcel(dest, flags);
    }

    protected DividerViewModel(Parcel in) {
        super(in);
    }

    /**
     * Android rebuilds parcelled dividers through this creator; newArray returns an array of null
     * slots.
     */
    public static final Creator<DividerViewModel> CREATOR = new Creator<DividerViewModel>() {
        @Override
        public DividerViewModel createFromParcel(Parcel in) {
            return new DividerViewModel(in);
        }

        @Override
        public DividerViewModel[] newArray(int size) {
            return new DividerViewModel[size];
        }
    };
}
