/*
 * Chat-list item for one chat: name, last message and its time, unread count, and a state with the
 * time it was added to its section, plus a previous state/time pair. resetOldStateValues clears
 * that pair to -1 and setOldChatState fills it from a tuple such as ChatStates returns. Agents'
 * typing entries live in a concurrent map; hasSneakPeak reports whether any exist, and
 * getSneakPeakText turns those newer than a minute into either a single text or a count string.
 * Items sort by id. Parceling saves every field except the typing map, which is empty after a
 * restore.
 */
package com.quamelio.lc2.livechat4.ui.viewmodels;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.foundation.api.TimeService;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.enums.ChatState;

import rx.Observable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LC4ChatViewModel extends BaseViewModel
        implements Parcelable, Comparable<LC4ChatViewModel> {
    private final String userName;
    private final int unreadCount;
    protected final int state;
    private final String lastMessage;
    private final long lastMessageTime;
    /**
     * Keyed by agent id; each value's first element is the text returned when it is the only
     * recent entry, and its second is a millisecond timestamp compared against TimeService's
     * current time. Not parceled.
     */
    private Map<String, Tuple<String, Long>> typingIndicator = new ConcurrentHashMap<>();
    private long addedToSectionTime;
    private int oldState;
    private long oldAddedToSectionTime;

    public LC4ChatViewModel(
            String chatId,
            String userName,
            String lastMessage,
            int state,
            long addedToSectionTime,
            int unreadCount,
            long lastMessageTime,
            int oldState,
            long oldAddedToSectionTime)
    {
        super(Types.LC4_CHAT, chatId);
        this.userName = userName;
        this.lastMessage = lastMessage;
        this.state = state;
        this.unreadCount = unreadCount;
        this.oldState = oldState;
        this.addedToSectionTime = addedToSectionTime;
        this.lastMessageTime = lastMessageTime;
        this.oldAddedToSectionTime = oldAddedToSectionTime;
    }

    public void addTypingIndicator(String agentId, Tuple<String, Long> typingIndicator) {
        this.typingIndicator.put(agentId, typingIndicator);
    }

    public void removeTypingIndicator(String agentId) {
        typingIndicator.remove(agentId);
    }

    public long getAddedToSectionTime() {
        return addedToSectionTime;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public String getName() {
        return userName;
    }

    public long getOldAddedToSectionTime() {
        return oldAddedToSectionTime;
    }

    public int getOldState() {
        return oldState;
    }

    public int getState() {
        return state;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Counts every entry, including ones older than a minute that getSneakPeakText filters out, so
     * this can be true while the text path finds no recent entry.
     */
    public boolean hasSneakPeak() {
        return typingIndicator.size() > 0;
    }

    public boolean canShowBadge() {
        return state == ChatState.MY_CHATS ||
                state == ChatState.UNASSIGNED;
    }

    /**
     * Afterwards getOldState and getOldAddedToSectionTime both return -1 until setOldChatState
     * supplies a tuple.
     */
    public void resetOldStateValues() {
        oldState = -1;
        oldAddedToSectionTime = -1;
    }

    public void setOldChatState(Tuple<Integer, Long> oldState) {
        // A null tuple, as ChatStates.get returns for an unknown chat id, leaves the previous
        // values as they were.
        if (oldState != null) {
            this.oldState = oldState.getFirst();
            this.oldAddedToSectionTime = oldState.getSecond();
        }
    }

    public String getSneakPeakText(Context context) {
        // The time is read once so every entry is judged against the same instant.
        long currentTime = TimeService.getInstance().getCurrentTime();
        // only typing indicators from the last minute are shown
        return Observable.from(typingIndicator.values())
                .filter(
                        agentChatTyping -> currentTime
                                - agentChatTyping.getSecond() < 60 * 1000
                )
                .toList()
                .map(typingIndicator -> {
                    // Example: with entries stamped 10 s and 90 s before now, only the 10 s one
                    // passes the 60,000 ms filter, so its first value is returned; with two recent
                    // entries, typing_indicator is formatted with 2; with none, toList emits an
                    // empty list and it is formatted with 0.
                    if (typingIndicator.size() == 1) {
                        return typingIndicator.get(0).getFirst();
                    }
                    return context.getString(R.string.typing_indicator, typingIndicator.size());
                })
                .toBlocking()
                .first();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field by field; typingIndicator is left out, so
        // a restored item shows no sneak peek.
        super.writeToParcel(dest, flags);
        dest.writeString(userName);
        dest.writeInt(unreadCount);
        dest.writeInt(state);
        dest.writeInt(oldState);
        dest.writeString(lastMessage);
        dest.writeLong(lastMessageTime);
        dest.writeLong(addedToSectionTime);
        dest.writeLong(oldAddedToSectionTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LC4ChatViewModel> CREATOR =
            new Parcelable.Creator<LC4ChatViewModel>() {
                @Override
                public LC4ChatViewModel createFromParcel(Parcel in) {
                    return new LC4ChatViewModel(in);
                }

                @Override
                public LC4ChatViewModel[] newArray(int size) {
                    return new LC4ChatViewModel[size];
                }
            };

    /**
     * Reads in writeToParcel's order after super(in); typingIndicator keeps its empty initializer.
     */
    protected LC4ChatViewModel(Parcel in) {
        super(in);
        userName = in.readString();
        unreadCount = in.readInt();
        state = in.readInt();
        oldState = in.readInt();
        lastMessage = in.readString();
        lastMessageTime = in.readLong();
        addedToSectionTime = in.readLong();
        oldAddedToSectionTime = in.readLong();
    }

    @Override
    public int compareTo(LC4ChatViewModel another) {
        return (getId().compareTo(another.getId()));
    }
}
