/*
 * Stores chats grouped by visitor id, each group a TreeSet ordered newest first, so first() is the
 * visitor's latest chat. Almost every lookup and bulk operation looks only at that latest chat per
 * visitor. Changes go out on a single-chat subject and a list subject, mirroring the other
 * repositories. getCurrentChats builds the list for display and clears unread counts on closed
 * chats it leaves out.
 */
package com.quamelio.lc2.livechat2.api.repos;

import android.text.TextUtils;

import com.quamelio.lc2.foundation.rx.PublishSubject;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;

import rx.Observable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public enum ChatsRepo {

    INSTANCE;

    /**
     * Static, so all callers share the same per-visitor sets; the map is concurrent but the
     * TreeSets inside are not.
     */
    private static final ConcurrentHashMap<String, TreeSet<ChatModel>> chatsMap = new ConcurrentHashMap<>();

    /**
     * Orders by descending start time and breaks ties by ascending id. For example, start times
     * 200 and 100 put the 200 chat first, and equal times with ids "a" and "b" put "a" first.
     */
    private Comparator<ChatModel> comparable = (lhs, rhs) -> {
        if (lhs.getStartTime() > rhs.getStartTime()) {
            return -1;
        } else if (lhs.getStartTime() < rhs.getStartTime()) {
            return 1;
        }
        return lhs.getId().compareTo(rhs.getId());
    };
    PublishSubject<ChatModel> subject = PublishSubject.createWith(1);
    PublishSubject<List<ChatModel>> collectionSubject = PublishSubject.createWith(1);

    /**
     * Creates the visitor's set on first use. A chat with the same start time and id as a stored
     * one compares as equal, so TreeSet keeps the stored instance and ignores the new one, yet it
     * is still emitted.
     */
    public void addChat(ChatModel chatModel) {
        TreeSet<ChatModel> chatsForVisitor = chatsMap.get(chatModel.getVisitorId());

        if (chatsForVisitor == null) {
            chatsForVisitor = new TreeSet<>(comparable);
            chatsMap.put(chatModel.getVisitorId(), chatsForVisitor);
        }

        chatsForVisitor.add(chatModel);
        changed(chatModel);
    }

    public void allChanged() {
        collectionSubject.onNext(getAllChats());
    }

    public void changed(ChatModel chatModel) {
        if (chatModel != null)
            subject.onNext(chatModel);
    }

    /**
     * Unlike removeChatByVisitorId, this emits nothing, so observers keep their last list until
     * some later emission.
     */
    public void clear() {
        chatsMap.clear();
    }

    /**
     * Returns the live stored set for a known id; for an empty or unknown id it returns a new
     * empty set that is not stored in the map.
     */
    public Set<ChatModel> getAllChatByVisitorId(String id) {
        if (!TextUtils.isEmpty(id)) {
            TreeSet<ChatModel> chatSet = chatsMap.get(id);
            if (chatSet != null) return chatSet;
        }

        return new TreeSet<>();
    }


    /**
     * One entry per visitor, the latest chat only; empty sets are skipped.
     */
    public List<ChatModel> getAllChats() {
        List<ChatModel> chats = new ArrayList<>();

        for (TreeSet<ChatModel> chatsForVisitor : chatsMap.values()) {
            if (chatsForVisitor.size() > 0) {
                chats.add(chatsForVisitor.first());
            }
        }
        return chats;
    }

    /**
     * Matches only against each visitor's latest chat, so the id of an older chat for the same
     * visitor returns null.
     */
    public ChatModel getChatById(String chatId) {
        for (TreeSet<ChatModel> chatsForVisitor : chatsMap.values()) {
            if (chatsForVisitor.size() > 0) {
                ChatModel chatModel = chatsForVisitor.first();
                if (chatId.equals(chatModel.getId())) {
                    return chatModel;
                }
            }
        }

        return null;
    }

    public ChatModel getChatByVisitorId(String id) {
        if (id == null)
            return null;
        TreeSet<ChatModel> chats = chatsMap.get(id);
        if (chats != null && chats.size() > 0) {
            return chats.first();
        }

        return null;
    }

    public ChatModel getChatWithVisitorByChatRoomId(String id) {

        for (TreeSet<ChatModel> chatsForVisitor : chatsMap.values()) {
            if (chatsForVisitor.size() > 0) {
                ChatModel chatModel = chatsForVisitor.first();
                if (id.equals(chatModel.getChatRoom())) {
                    return chatModel;
                }
            }
        }

        return null;
    }


    /**
     * The result lists active chats first, in map iteration order, followed by the closed ones
     * that are kept.
     */
    public List<ChatModel> getCurrentChats() {

        List<ChatModel> activeChats = new LinkedList<>();
        List<ChatModel> closedChats = new LinkedList<>();

        for (TreeSet<ChatModel> chats : chatsMap.values()) {
            ChatModel chat = chats.first();

            if (chat != null) {
                if (chat.isClosed() || chat.getChatState() == 3) {
                    closedChats.add(chat);
                } else {
                    activeChats.add(chat);
                }
            }
        }

        // at most five closed chats are shown, the rest get their unread count cleared
        if (!closedChats.isEmpty()) {
            if (closedChats.size() > 5) {
                for (int i = 0; i < closedChats.size(); i++) {
                    ChatModel chat = closedChats.get(i);
                    if (i < 5) {
                        activeChats.add(chat);
                    } else {
                        chat.clearUnread();
                    }
                }
            } else {
                activeChats.addAll(closedChats);
            }
        }

        return activeChats;
    }

    /**
     * Sums unread counts over the latest chat of each visitor only; older chats do not contribute.
     */
    public int getUnreadCount() {

        int count = 0;

        List<ChatModel> chats = getAllChats();

        for (ChatModel chat : chats) {
            count += chat.getUnreadCount();
        }

        return count;
    }

    public Observable<ChatModel> observe() {
        return subject;
    }

    public Observable<List<ChatModel>> observeAll() {
        return collectionSubject;
    }

    /**
     * Each visitor's latest chat is asked to drop the agent and is then emitted, whether or not
     * that agent was on it.
     */
    public void removeAgent(AgentModel agentModel) {

        for (TreeSet<ChatModel> chatsForVisitor : chatsMap.values()) {
            if (chatsForVisitor.size() > 0) {
                ChatModel chatModel = chatsForVisitor.first();
                chatModel.removeAgent(agentModel);
                changed(chatModel);
            }
        }

    }

    /**
     * Drops every chat of that visitor at once and emits the remaining latest-chat list, even when
     * nothing was removed.
     */
    public boolean removeChatByVisitorId(String visitorId) {
        boolean removed = chatsMap.remove(visitorId) != null;
        allChanged();
        return removed;
    }

    public void unsuperviseChats() {
        List<ChatModel> chats = getAllChats();
        for (ChatModel chatModel : chats) {
            chatModel.setSupervisedByMe(false);
            changed(chatModel);
        }
    }

}
