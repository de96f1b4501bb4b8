/*
 * Base for list item models that carry an integer type code and a string id and can be written to
 * an Android Parcel. Equality and hashing both compare the id without regard to letter case,
 * together with the type, so the two must stay in step. The Parcel constructor reads fields in the
 * order writeToParcel writes them.
 */
package com.quamelio.lc2.compkit.adapters.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.foundation.containers.Triple;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseViewModel implements Parcelable {
    public static final String ID_NOT_SET = "";
    public static final int NOT_SET = -1;
    private final String id;
    private final int type;
    private Triple<Integer, Long, Long> oldChatState;

    public BaseViewModel(int type) {
        // Every model built through this constructor with the same type has the same id, so all
        // such models compare equal.
        this(type, ID_NOT_SET);
    }

    public BaseViewModel(int type, String id) {
        this.type = type;
        this.id = id;
    }

    /**
     * Holds the integer codes passed as a model's type, and wraps one chosen code that getType
     * returns.
     */
    public static class Types {
        public static final int NOT_SET = -1;
        public static final int CHAT = 1;
        public static final int CHAT_HEADER = 2;
        public static final int VISITOR = 3;
        public static final int VISITOR_HEADER = 4;
        public static final int PROFILE_HEADER = 5;
        public static final int PROFILE_OPTION = 6;
        public static final int RIGHT_MESSAGE = 7;
        public static final int LEFT_MESSAGE = 8;
        public static final int SYSTEM_MESSAGE = 9;
        public static final int PRECHAT_SURVEY = 10;
        public static final int DATE_HEADER = 12;
        public static final int SNEAKPEAK = 13;
        public static final int TRANSFER = 14;
        public static final int LC4_CHAT = 15;
        public static final int CLIENT_DETAILS_NAME = 16;
        public static final int CLIENT_DETAILS_REQUIRED = 17;
        public static final int CLIENT_DETAILS_ADDITIONAl = 18;
        public static final int DIVIDER = 19;
        public static final int CANNED_ENTRY = 20;
        public static final int RIGHT_SNEAKPEEK = 21;
        public static final int LEFT_SNEAKPEEK = 22;
        public static final int SIMPLE_HEADER = 23;


        int navigationType;

        public Types(@Type int navigationType) {
            this.navigationType = navigationType;
        }

        public int getType() {
            return navigationType;
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Ids that differ only in letter case count as the same id, and the types must match as
        // well.
        if (obj instanceof BaseViewModel &&
                this.id.equalsIgnoreCase(((BaseViewModel)obj).id) && this.type == ((BaseViewModel)obj).type) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = 42;

        // Combines the case-folded id hash with the type, so models that are equal under equals
        // also share a hash; for id "Ab" and type 1 the result is 37 * (1554 + 3105) + 1 = 172384.
        result = 37 * result + caseInsensitiveHash(id);
        result = 37 * result + type;

        return result;
    }

    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Folding each character to upper case and then to lower case matches how
            // equalsIgnoreCase compares characters. For example, "Ab" and "aB" both give 31 * 97 +
            // 98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    public String getId(){
        return id;
    }

    public int getModelType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.type);
    }

    /**
     * The id must be read before the type, because writeToParcel writes them in that order.
     */
    public BaseViewModel(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
    }

}
