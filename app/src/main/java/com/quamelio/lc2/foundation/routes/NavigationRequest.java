package com.quamelio.lc2.foundation.routes;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.quamelio.lc2.foundation.helpers.CompareHelper;
import com.quamelio.lc2.foundation.routes.NavigationBuilder.ChatFeatures;
import com.quamelio.lc2.foundation.routes.NavigationBuilder.Type;
import com.quamelio.lc2.livechat4.ui.fragments.LC4ChatsFragmentImpl;
import com.quamelio.lc2.livechat4.ui.fragments.LC4ClientDetailsFragmentImpl;
import com.quamelio.lc2.livechat4.ui.fragments.LC4ConversationFragmentImpl;

/**
 * Identity is column plus type only: requests with different id, feature or openId are equal when
 * those two match. openId is the only mutable field.
 */
public class NavigationRequest implements Comparable<NavigationRequest>, Parcelable {

    private final String id;
    private final int feature;
    private final int column;
    private final int type;
    private String openId;

    public static final Parcelable.Creator<NavigationRequest> CREATOR = new Parcelable.Creator<NavigationRequest>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public NavigationRequest createFromParcel(Parcel source) {
            return new NavigationRequest(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public NavigationRequest[] newArray(int size) {
            return new NavigationRequest[size];
        }
    };

    public NavigationRequest(String id, int feature, int column, int type, String openId) {
        this.id = id;
        this.feature = feature;
        this.column = column;
        this.type = type;
        this.openId = openId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class check keeps equals symmetric with any subclass.
        if (obj == null || NavigationRequest.class != obj.getClass()) {
            return false;
        }
        NavigationRequest request = (NavigationRequest) obj;
        if (column != request.column) {
            return false;
        }
        // id, feature and openId are ignored, so a new chat in the same column equals the old one.
        return type == request.type;
    }

    public int getColumn() {
        return column;
    }

    public Fragment getFragment() {
        if (type != Type.CHATS) {
            return null;
        }
        // Returns null when type is not CHATS or the feature is unknown. Each call creates a new
        // fragment instance. This mapping must stay in step with getFragmentClass.
        switch (feature) {
            case ChatFeatures.CHATS:
                return LC4ChatsFragmentImpl.newInstance();
            case ChatFeatures.CONVERSATION:
                return LC4ConversationFragmentImpl.newInstance(id);
            case ChatFeatures.CLIENT_DETAILS:
                return LC4ClientDetailsFragmentImpl.newInstance(id);
        }
        return null;
    }

    public Class getFragmentClass() {
        if (type != Type.CHATS) {
            return null;
        }
        switch (feature) {
            case ChatFeatures.CHATS:
                return LC4ChatsFragmentImpl.class;
            case ChatFeatures.CONVERSATION:
                return LC4ConversationFragmentImpl.class;
            case ChatFeatures.CLIENT_DETAILS:
                return LC4ClientDetailsFragmentImpl.class;
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public String getOpenId() {
        return openId;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. For example, column 2 and type 0 give 62.
        return 31 * column + type;
    }

    public void resetOpenId() {
        openId = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here differs from the constructor and must match the Parcel constructor read
        // by read: id, column, type, feature, openId.
        dest.writeString(id);
        dest.writeInt(column);
        dest.writeInt(type);
        dest.writeInt(feature);
        dest.writeString(openId);
    }

    protected NavigationRequest(Parcel in) {
        id = in.readString();
        column = in.readInt();
        type = in.readInt();
        feature = in.readInt();
        openId = in.readString();
    }

    /**
     * Compares this object to the specified object to determine their relative
     * order.
     *
     * @param another the object to compare to this instance.
     * @return a negative integer if this instance is less than {@code another};
     * a positive integer if this instance is greater than
     * {@code another}; 0 if this instance has the same order as
     * {@code another}.
     */
    @Override
    public int compareTo(NavigationRequest another) {
        // Orders by column alone, so requests in the same column compare as 0 even when their
        // types differ.
        return CompareHelper.compare(column, another.getColumn());
    }
}
