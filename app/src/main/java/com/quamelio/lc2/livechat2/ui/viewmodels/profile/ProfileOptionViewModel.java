/*
 * Carries one profile option row (an icon resource id, a label and a text colour resource id) and
 * turns it into a Parcel and back through CREATOR. The base class receives the option row type and
 * the id.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

/**
 * Parcelable holder for an icon resource, a label and a text colour resource id. The id
 * goes to BaseViewModel with the fixed value 6.
 */
public class ProfileOptionViewModel extends BaseViewModel implements Parcelable {

  private final int iconRes;
  private final String label;
  private final int textColourResId;

  /**
   * The icon and colour values are stored as raw ints and are not checked to be valid resource
   * ids. Whoever reads them resolves them to resources.
   */
  public ProfileOptionViewModel(String id, int iconRes, String label,
      int textColourResId) {
    super(Types.PROFILE_OPTION, id);
    this.iconRes = iconRes;
    this.label = label;
    this.textColourResId = textColourResId;
  }

  public int getIconRes() {
    return iconRes;
  }

  public String getLabel() {
    return label;
  }

  public int getTextColourResId() {
    return textColourResId;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The write order is base state, icon int, label string, colour int, and the Parcel
    // constructor reads in that same order. A new field must be added at the same position in both
    // methods, or every later value is read into the wrong field.
    super.writeToParcel(parcel, flags);
    parcel.writeInt(this.iconRes);
    parcel.writeString(this.label);
    parcel.writeInt(this.textColourResId);
  }

  protected ProfileOptionViewModel(Parcel in) {
    super(in);
    this.iconRes = in.readInt();
    this.label = in.readString();
    this.textColourResId = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<ProfileOptionViewModel> CREATOR
      = new Creator<ProfileOptionViewModel>() {
    @Override
    public ProfileOptionViewModel createFromParcel(Parcel source) {
      return new ProfileOptionViewModel(source);
    }

    @Override
    public ProfileOptionViewModel[] newArray(int size) {
      return new ProfileOptionViewModel[size];
    }
  };
}
