package com.quamelio.lc2.livechat2.ui.viewmodels.visitors;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

public class VisitorHeaderViewModel extends BaseViewModel
    implements Parcelable {

  public static final String COUNT = "String";

  private int count;
  private int state;

  /**
   * Passes only the fixed value 4 to BaseViewModel, with no licenseId.
   */
  public VisitorHeaderViewModel(int count) {
    super(4);
    this.count = count;
  }

  public int getCount() {
    return count;
  }

  public int getState() {
    return state;
  }

  /**
   * count and state are mutable and can be changed after construction.
   */
  public void setCount(int count) {
    this.count = count;
  }

  public void setState(int state) {
    this.state = state;
  }

  //////// Parcelable

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Only base state is written; count and state are not. An instance rebuilt from a parcel
    // therefore has count 0 and state 0.
    super.writeToParcel(parcel, flags);
  }

  protected VisitorHeaderViewModel(Parcel in) {
    // Reads nothing beyond the base state, matching writeToParcel.
    super(in);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<VisitorHeaderViewModel> CREATOR
      = new Creator<VisitorHeaderViewModel>() {
    @Override
    public VisitorHeaderViewModel createFromParcel(Parcel source) {
      return new VisitorHeaderViewModel(source);
    }

    @Override
    public VisitorHeaderViewModel[] newArray(int size) {
      return new VisitorHeaderViewModel[size];
    }
  };
}
