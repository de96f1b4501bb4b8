/*
 * Holds one profile header row (an image URL, a name and an email) and turns it into a Parcel and
 * back through CREATOR. The base class receives the header row type and the id, and it writes and
 * reads its own part of the parcel first.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

/**
 * Parcelable holder for a profile image URL, name and email. The id goes to BaseViewModel
 * together with the fixed value 5.
 */
public class ProfileHeaderViewModel extends BaseViewModel
    implements Parcelable {

  private final String imageUrl;
  private final String name;
  private final String email;

  /**
   * All three strings are stored exactly as given, and none is checked for null.
   * Parcel.writeString and readString carry a null value through as null.
   */
  public ProfileHeaderViewModel(String id, String imageUrl,
      String name, String email) {
    super(Types.PROFILE_HEADER, id);
    this.imageUrl = imageUrl;
    this.name = name;
    this.email = email;
  }

  public String getEmail() {
    return email;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getName() {
    return name;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The base state goes first because the Parcel constructor calls super(in) before it reads
    // anything else. The order of image URL, name and email must match the reads below exactly.
    super.writeToParcel(parcel, flags);
    parcel.writeString(this.imageUrl);
    parcel.writeString(this.name);
    parcel.writeString(this.email);
  }

  protected ProfileHeaderViewModel(Parcel in) {
    super(in);
    this.imageUrl = in.readString();
    this.name = in.readString();
    this.email = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<ProfileHeaderViewModel> CREATOR
      = new Creator<ProfileHeaderViewModel>() {
    @Override
    public ProfileHeaderViewModel createFromParcel(Parcel source) {
      return new ProfileHeaderViewModel(source);
    }

    @Override
    public ProfileHeaderViewModel[] newArray(int size) {
      return new ProfileHeaderViewModel[size];
    }
  };
}
