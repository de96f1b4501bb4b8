/*
 * Holds fragment saved states keyed by string so they can be written into a Parcel. putOrReplace
 * and remove edit the map. writeToParcel writes the entry count and then each key/state pair. The
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.quamelio.lc2.compkit.navigations;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SavedStatesMap implements Parcelable {
    private HashMap<String, Fragment.SavedState> map;

    public SavedStatesMap() {
        map = new HashMap<>();
    }

    /**
     * A later call with the same key replaces the earlier state, so each key holds at most one
     * state.
     */
    public void putOrReplace(String key, Fragment.SavedState savedState) {
        if (map.containsKey(key)) {
            map.remove(key);
        }
        map.put(key, savedState);
    }

    public Fragment.SavedState remove(String key) {
        return map.remove(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Set<Map.Entry<String, Fragment.SavedState>> entries = map.entrySet();
        // The count goes first because the reading constructor needs it to know how many pairs
        // follow.
        dest.writeInt(entries.size());
        for (Map.Entry<String, Fragment.SavedState> entry : entries) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    /**
     * Reads values in the exact order writeToParcel wrote them, so changing only one side breaks
     * restoring. The class loader of Fragment.SavedState is passed so the nested parcelables can
     * be unmarshalled.
     */
    protected SavedStatesMap(Parcel in) {
        int size = in.readInt();
        map = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            map.put(in.readString(), in.readParcelable(Fragment.SavedState.class.getClassLoader()));
        }
    }

    public static final Parcelable.Creator<SavedStatesMap> CREATOR = new Parcelable.Creator<SavedStatesMap>() {
        @Override
        public SavedStatesMap createFromParcel(Parcel source) {
            return new SavedStatesMap(source);
        }

        @Override
        public SavedStatesMap[] newArray(int size) {
            return new SavedStatesMap[size];
        }
    };
}
