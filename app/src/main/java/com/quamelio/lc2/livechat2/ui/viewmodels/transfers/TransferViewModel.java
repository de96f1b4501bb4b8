/*
 * Describes one transfer target as a parcelable list row: a name, a chat count, whether it accepts
 * chats, an int type and an int status. The shorter constructor passes chat count 0 to the full
 * one, so both end up in the same base call and field assignments. Parcel writing and reading
 * mirror each other field by field, after the base class state.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.transfers;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

public class TransferViewModel extends BaseViewModel implements Parcelable {

  /**
   * These are declared values for the type field. The constructors store whatever int they receive
   * and do not compare it with these.
   */
  public static final int AGENTS = 2;
  public static final int GROUPS = 3;

  private final String name;
  private final int chatCount;
  private final boolean isAcceptingChats;
  private final int type;
  private final int status;

  /**
   * Used when no chat count is known. For example, new TransferViewModel(id, "Sales", true,
   * GROUPS, s) gives getChatCount() == 0.
   */
  public TransferViewModel(String id, String name, boolean isAcceptingChats,
      int type, int status) {
    this(id, name, 0, isAcceptingChats, type, status);
  }

  public TransferViewModel(String id, String name, int chatCount,
      boolean isAcceptingChats, int type, int status) {
    super(Types.TRANSFER, id);
    this.name = name;
    this.chatCount = chatCount;
    this.isAcceptingChats = isAcceptingChats;
    this.type = type;
    this.status = status;
  }

  public int getChatCount() {
    return chatCount;
  }

  public String getName() {
    return name;
  }

  public int getStatus() {
    return status;
  }

  public int getType() {
    return type;
  }

  public boolean isAcceptingChats() {
    return isAcceptingChats;
  }

  @Override public void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    parcel.writeString(this.name);
    parcel.writeInt(this.chatCount);
    // The flag is written as a single byte, 1 for true and 0 for false. The Parcel constructor
    // turns it back with != 0, so any non-zero byte reads as true.
    parcel.writeByte(this.isAcceptingChats ? (byte) 1 : (byte) 0);
    parcel.writeInt(this.type);
    parcel.writeInt(this.status);
  }

  protected TransferViewModel(Parcel in) {
    super(in);
    this.name = in.readString();
    this.chatCount = in.readInt();
    this.isAcceptingChats = in.readByte() != 0;
    this.type = in.readInt();
    this.status = in.readInt();
  }

  @Override public int describeContents() {
    return 0;
  }

  public static final Creator<TransferViewModel> CREATOR = new Creator<TransferViewModel>() {
    @Override public TransferViewModel createFromParcel(Parcel source) {
      return new TransferViewModel(source);
    }

    @Override public TransferViewModel[] newArray(int size) {
      return new TransferViewModel[size];
    }
  };
}
