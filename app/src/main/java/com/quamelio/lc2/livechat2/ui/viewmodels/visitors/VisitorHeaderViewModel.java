/*
 * Keeps a changeable count and state for the visitors list header and writes them to a Parcel
 * after the base class state. Unlike the other row models, it passes only its row type to the base
 * class, with no id.
 */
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
   * The state field is not set here, so a new header starts with state 0 until setState is called.
   */
  public VisitorHeaderViewModel(int count) {
    super(Types.VISITOR_HEADER);
    this.count = count;
  }

  public int getCount() {
    return count;
  }

  public int getState() {
    return state;
  }

  /**
   * Both setters change the object after construction. writeToParcel captures whatever values are
   * current when it runs.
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
    // Base state is written first, followed by count and state.
    super.writeToParcel(parcel, flags);
    parcel.writeInt(count);
    parcel.writeInt(state);
  }

  protected VisitorHeaderViewModel(Parcel in) {
    // Reads the base state, then count and state, matching writeToParcel.
    super(in);
    count = in.readInt();
    state = in.readInt();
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
