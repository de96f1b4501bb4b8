/*
 * Represents one visitor row: a name, an int country flag, a page, the current state, the previous
 * state and a last visit time, all written to a Parcel after the base class state. Only oldState
 * can change after construction, through its setter. Every other field is final.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.visitors;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VisitorViewModel extends BaseViewModel implements Parcelable {

  /**
   * Visitor states numbered 0 to 8. The constructor stores state and oldState as plain ints
   * without checking that they fall in this range.
   */
  public static final int QUEUED = 0;
  public static final int ON_CHAT = 1;
  public static final int SUPERVISED = 2;
  public static final int INVITED = 3;
  public static final int LOGGING = 4;
  public static final int CHAT_CLOSED = 5;
  public static final int BROWSING_WEBSITE = 6;
  public static final int INVITATION_REFUSED = 7;
  public static final int LEFT = 8;

  /**
   * This annotation is retained only in source and declares no members, so it is absent from the
   * compiled class and at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Status {
  }

  private final String name;
  private final int countryFlag;
  private final String page;
  private final @Status int state;
  private int oldState;
  private final long lastVisitTime;

  /**
   * The argument order puts visitTime before oldState, and visitTime is stored as lastVisitTime.
   * The parcel order below differs, with oldState written before the visit time.
   */
  public VisitorViewModel(String id, String name, int countryFlag, String page,
      int state, long visitTime, int oldState) {
    super(Types.VISITOR, id);
    this.name = name;
    this.countryFlag = countryFlag;
    this.page = page;
    this.state = state;
    this.oldState = oldState;
    this.lastVisitTime = visitTime;
  }

  public int getCountryFlag() {
    return countryFlag;
  }

  public long getLastVisitTime() {
    return lastVisitTime;
  }

  public String getName() {
    return name;
  }

  public int getOldState() {
    return oldState;
  }

  public String getPage() {
    return page;
  }

  public int getState() {
    return state;
  }

  public void setOldState(int oldState) {
    this.oldState = oldState;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    parcel.writeString(this.name);
    parcel.writeInt(this.countryFlag);
    parcel.writeString(this.page);
    parcel.writeInt(this.state);
    parcel.writeInt(this.oldState);
    // The order is name, flag, page, state, oldState, then the long visit time. The Parcel
    // constructor must read the same types in the same order, because reading an int where a long
    // was written shifts every later value.
    parcel.writeLong(this.lastVisitTime);
  }

  protected VisitorViewModel(Parcel in) {
    super(in);
    this.name = in.readString();
    this.countryFlag = in.readInt();
    this.page = in.readString();
    this.state = in.readInt();
    this.oldState = in.readInt();
    this.lastVisitTime = in.readLong();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<VisitorViewModel> CREATOR
      = new Creator<VisitorViewModel>() {
    @Override
    public VisitorViewModel createFromParcel(Parcel source) {
      return new VisitorViewModel(source);
    }

    @Override
    public VisitorViewModel[] newArray(int size) {
      return new VisitorViewModel[size];
    }
  };
}
