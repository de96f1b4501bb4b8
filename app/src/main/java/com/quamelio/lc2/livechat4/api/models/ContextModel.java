package com.quamelio.lc2.livechat4.api.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.api.repo.interfaces.BaseModel;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.enums.ChatState;
import com.quamelio.lc2.foundation.helpers.TranslationHelper;
import com.quamelio.lc2.livechat4.api.enums.EntityType;
import com.quamelio.lc2.livechat4.api.models.entities.EntityModel;
import com.quamelio.lc2.livechat4.api.models.events.ContextStateEventModel;
import com.quamelio.lc2.livechat4.api.models.events.EntityDetailsEventModel;
import com.quamelio.lc2.livechat4.api.models.events.EventModel;
import com.quamelio.lc2.livechat4.api.models.events.MessageEventModel;
import com.quamelio.lc2.livechat4.api.models.events.MessageSeenEventModel;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4RequestRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.interfaces.LC4ApplicationRepo;
import com.quamelio.lc2.livechat4.api.request.MessageSeenRequest;
import com.quamelio.lc2.livechat4.api.request.SendMessageRequest;

import rx.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chat: the payload of a context frame. It holds the ids of the entities taking part and the
 * events, kept in time order. Later events arrive through addEvent.
 */
public class ContextModel implements BaseModel {

    @JsonProperty("id")
    private String id;
    /**
     * Ids of the entities (visitor, agents, bots) in this context.
     */
    @JsonProperty("entities")
    private List<String> entities = new ArrayList<>();
    /**
     * Sorted by timestamp. Guarded by this, so readers get a copy.
     */
    private final List<EventModel> events = new ArrayList<>();

    public ContextModel() {
    }

    @JsonProperty("events")
    private void setEvents(List<EventModel> events) {
        if (events != null) {
            for (EventModel event : events) {
                addEvent(event);
            }
        }
    }

    /**
     * Adds an event in time order, after events with the same timestamp. An event equal to a
     * stored one (same type and id) is dropped. Observers are not notified here.
     */
    public synchronized void addEvent(EventModel event) {
        if (event == null || events.contains(event)) {
            return;
        }
        int index = events.size();
        while (index > 0 && events.get(index - 1).compareTo(event) > 0) {
            index--;
        }
        events.add(index, event);
    }

    public List<String> getEntities() {
        return entities != null ? entities : Collections.emptyList();
    }

    /**
     * A copy of the events, oldest first.
     */
    public synchronized List<EventModel> getEvents() {
        return new ArrayList<>(events);
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * (ChatState code, time the chat entered that state). The state comes from the latest
     * context_state event (-1 without one) and its time from that event, or from the first event.
     * INACTIVE stays. Otherwise the chat is MY_CHATS when the server says so, when my entity is in
     * the context or when I have a message to it waiting for its ack; then any other server state
     * stays; without one it is OTHERS when an agent is in the context, else UNASSIGNED.
     */
    public Tuple<Integer, Long> getChatState(LC4EntitiesRepoImpl entitiesRepo, LC4ApplicationRepo applicationRepo, LC4RequestRepoImpl requestRepo) {
        List<EventModel> events = getEvents();
        int state = -1;
        long time = events.isEmpty() ? 0 : events.get(0).getTimestamp();
        for (EventModel event : events) {
            if (event instanceof ContextStateEventModel) {
                state = ((ContextStateEventModel) event).getState();
                time = event.getTimestamp();
            }
        }
        if (state == ChatState.INACTIVE) {
            return new Tuple<>(state, time);
        }
        String myId = applicationRepo.getMineEntityId().toBlocking().first();
        boolean sending = requestRepo.getAll()
                .ofType(SendMessageRequest.class)
                .exists(request -> id.equals(request.getPayload().getContextId()))
                .toBlocking().first();
        if (state == ChatState.MY_CHATS || sending || getEntities().contains(myId)) {
            return new Tuple<>(ChatState.MY_CHATS, time);
        }
        if (state != -1) {
            return new Tuple<>(state, time);
        }
        for (String entityId : getEntities()) {
            if (entitiesRepo.getTypeForId(entityId) == EntityType.AGENT) {
                return new Tuple<>(ChatState.OTHERS, time);
            }
        }
        return new Tuple<>(ChatState.UNASSIGNED, time);
    }

    /**
     * Text of the latest message, "" without one. My own message is prefixed with "You: ".
     */
    public String getLastMessageText(LC4EntitiesRepoImpl repo, LC4ApplicationRepo applicationRepo) {
        MessageEventModel last = getMessages().lastOrDefault(null).toBlocking().first();
        if (last == null || last.getText() == null) {
            return "";
        }
        EntityModel me = repo.getMe(applicationRepo).toBlocking().first();
        if (me != null && me.getId().equals(last.getEntityId())) {
            return TranslationHelper.getString(R.string.request_you) + ": " + last.getText();
        }
        return last.getText();
    }

    /**
     * Time of the first visitor message after the last agent or bot message, which is when the
     * visitor started waiting; 0 when no visitor message waits.
     */
    public long getLastUnrepliedMessageTimeForVisitor(LC4EntitiesRepoImpl repo) {
        long time = 0;
        for (EventModel event : getEvents()) {
            if (event instanceof MessageEventModel) {
                int type = repo.getTypeForId(event.getEntityId());
                if (type == EntityType.VISITOR) {
                    if (time == 0) {
                        time = event.getTimestamp();
                    }
                } else if (type == EntityType.AGENT || type == EntityType.BOT) {
                    time = 0;
                }
            }
        }
        return time;
    }

    /**
     * The message whose getMessageId() equals messageId.
     */
    public Observable<MessageEventModel> getMessage(String messageId) {
        return getMessages().filter(message -> messageId.equals(message.getMessageId()));
    }

    /**
     * Message events, oldest first, taken when called.
     */
    public Observable<MessageEventModel> getMessages() {
        return Observable.from(getEvents()).ofType(MessageEventModel.class);
    }

    /**
     * Number of messages from others not yet seen by me (see getUnreadMessages).
     */
    public int getUnreadCount() {
        return getUnreadMessages(LC4RequestRepoImpl.getInstance(), LC4ApplicationRepoImpl.getInstance())
                .count().toBlocking().first();
    }

    /**
     * Messages from others, oldest first, newer than the latest message I have seen: by my
     * message_seen events, or by my message_seen requests to this context still waiting for ack.
     */
    public Observable<MessageEventModel> getUnreadMessages(LC4RequestRepoImpl requestRepo, LC4ApplicationRepo applicationRepo) {
        String myId = applicationRepo.getMineEntityId().toBlocking().first();
        List<EventModel> events = getEvents();
        long readTime = 0;
        for (EventModel event : events) {
            if (event instanceof MessageSeenEventModel && myId != null && myId.equals(event.getEntityId())) {
                readTime = Math.max(readTime, getSeenTime(events, ((MessageSeenEventModel) event).getMessageId(), event.getTimestamp()));
            }
        }
        for (MessageSeenRequest request : requestRepo.getAll().ofType(MessageSeenRequest.class).toList().toBlocking().first()) {
            if (id.equals(request.getContextId())) {
                readTime = Math.max(readTime, getSeenTime(events, request.getMessageId(), request.getTimestamp()));
            }
        }
        long lastReadTime = readTime;
        return Observable.from(events)
                .ofType(MessageEventModel.class)
                .filter(message -> message.getTimestamp() > lastReadTime && (myId == null || !myId.equals(message.getEntityId())));
    }

    /**
     * The latest entity_details event not sent by an agent or a bot. Emits nothing without one.
     */
    public Observable<EntityDetailsEventModel> getVisitorDetails() {
        return Observable.from(getEvents())
                .ofType(EntityDetailsEventModel.class)
                .filter(details -> {
                    int type = LC4EntitiesRepoImpl.getInstance().getTypeForId(details.getEntityId());
                    return type != EntityType.AGENT && type != EntityType.BOT;
                })
                .takeLast(1);
    }

    /**
     * Name of the visitor entity in this context, or the translated "visitor" label.
     */
    public String getVisitorName(LC4EntitiesRepoImpl repo) {
        EntityModel visitor = Observable.from(getEntities())
                .concatMap(repo::get)
                .filter(entity -> entity != null && entity.getEntityType() == EntityType.VISITOR)
                .firstOrDefault(null).toBlocking().first();
        if (visitor == null || TextUtils.isEmpty(visitor.getName())) {
            return TranslationHelper.getString(R.string.visitor);
        }
        return visitor.getName();
    }

    /**
     * Time of the latest message the visitor has seen (by the visitor's message_seen events), 0
     * without one.
     */
    public long lastMessageReadByVisitor(LC4EntitiesRepoImpl repo) {
        List<EventModel> events = getEvents();
        long time = 0;
        for (EventModel event : events) {
            if (event instanceof MessageSeenEventModel && repo.getTypeForId(event.getEntityId()) == EntityType.VISITOR) {
                time = Math.max(time, getSeenTime(events, ((MessageSeenEventModel) event).getMessageId(), event.getTimestamp()));
            }
        }
        return time;
    }

    /**
     * Time of the message a seen mark names, by its event id or its message id; the time of the
     * mark itself when that message is not here.
     */
    private static long getSeenTime(List<EventModel> events, String messageId, long markTime) {
        if (messageId != null) {
            for (EventModel event : events) {
                if (event instanceof MessageEventModel && (messageId.equals(event.getId())
                        || messageId.equals(((MessageEventModel) event).getMessageId()))) {
                    return event.getTimestamp();
                }
            }
        }
        return markTime;
    }
}
