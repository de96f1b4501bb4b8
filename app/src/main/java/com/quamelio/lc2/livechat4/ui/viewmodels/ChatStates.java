/*
 * Keeps a per-chat map from chat id to an int/long tuple, the same tuple shape that
 * LC4ChatViewModel.setOldChatState accepts. The map is written to a Parcel as a count followed by
 * key/int/long triples and rebuilt from one the same way.
 */
package com.quamelio.lc2.livechat4.ui.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.foundation.containers.Tuple;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatStates implements Parcelable {
    /**
     * ConcurrentHashMap rejects null keys and values, so put with a null chatId or null state
     * throws NullPointerException; get returns null for an unknown id.
     */
    ConcurrentHashMap<String, Tuple<Integer, Long>> chatStates = new ConcurrentHashMap<>();

    public ChatStates() {}

    public Tuple<Integer, Long> get(String chatId) {
        return chatStates.get(chatId);
    }

    public void put(String chatId, Tuple<Integer, Long> chatState) {
        chatStates.put(chatId, chatState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first so the Parcel constructor knows how many triples to read; the key,
        // int, long order must match the read order there.
        dest.writeInt(chatStates.size());
        for (Map.Entry<String, Tuple<Integer, Long>> item : chatStates.entrySet()) {
            dest.writeString(item.getKey());
            Tuple<Integer, Long> value = item.getValue();
            dest.writeInt(value.getFirst());
            dest.writeLong(value.getSecond());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatStates> CREATOR = new Creator<ChatStates>() {
        @Override
        public ChatStates createFromParcel(Parcel in) {
            return new ChatStates(in);
        }

        @Override
        public ChatStates[] newArray(int size) {
            return new ChatStates[size];
        }
    };

    /**
     * Reads the count, then that many key/status/time triples in the order writeToParcel wrote
     * them; a count of 0 leaves the map empty.
     */
    protected ChatStates(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            int status = in.readInt();
            long time = in.readLong();
            put(key, new Tuple<>(status, time));
        }
    }
}
