/*
 * Header row view model that carries only the base type SIMPLE_HEADER and the given id, with
 * Parcelable support that passes the Parcel to the superclass in both directions.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

public class SimpleHeaderViewModel extends BaseViewModel implements Parcelable {
    
    public SimpleHeaderViewModel(String headerId) {
        super(Types.SIMPLE_HEADER, headerId);
    }

    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With no fields of its own, the Parcel holds only what the superclass writes, which
        // matches the super(in) read in the Parcel constructor.
        super.writeToParcel(dest, flags);
    }

    protected SimpleHeaderViewModel(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleHeaderViewModel> CREATOR = new Creator<SimpleHeaderViewModel>() {
        @Override
        public SimpleHeaderViewModel createFromParcel(Parcel source) {
            return new SimpleHeaderViewModel(source);
        }

        @Override
        public SimpleHeaderViewModel[] newArray(int size) {
            return new SimpleHeaderViewModel[size];
        }
    };


}
