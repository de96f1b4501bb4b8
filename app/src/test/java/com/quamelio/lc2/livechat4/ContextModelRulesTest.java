/*
 * Checks ContextModel's section and unread count on contexts built from JSON through JsonMapper,
 * with the entity, application and request repositories as inputs. meAndOthers clears Lc4Run
 * state, registers agents a1 and a2 and visitor v1, and sets a1 as the own entity. chat() wraps
 * entity ids and events into context c1, and message() builds a message event with a given author
 * and timestamp. Requests added to the request repository act as pending actions of mine.
 */
package com.quamelio.lc2.livechat4;

import static org.junit.Assert.assertEquals;

import com.quamelio.lc2.foundation.enums.ChatState;
import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat4.api.models.ContextModel;
import com.quamelio.lc2.livechat4.api.models.entities.EntityModel;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4RequestRepoImpl;
import com.quamelio.lc2.livechat4.api.request.MessageSeenRequest;
import com.quamelio.lc2.livechat4.api.request.SendMessageRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A chat's section (ContextModel.getChatState) and its unread count, as the chats list reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContextModelRulesTest {

    @Before
    public void meAndOthers() throws Exception {
        // Clearing first keeps entities and pending requests from earlier tests out of these
        // results.
        Lc4Run.clear();
        for (String entity : new String[] { "{\"type\":\"agent\",\"id\":\"a1\",\"name\":\"Ann\"}",
                "{\"type\":\"agent\",\"id\":\"a2\",\"name\":\"Joe\"}", "{\"type\":\"visitor\",\"id\":\"v1\",\"name\":\"Alice\"}" })
            LC4EntitiesRepoImpl.getInstance().add(JsonMapper.INSTANCE.fromJson(entity, EntityModel.class));
        LC4ApplicationRepoImpl.getInstance().setMineEntityId("a1");
    }

    private static ContextModel chat(String entities, String events) throws Exception {
        return JsonMapper.INSTANCE.fromJson("{\"id\":\"c1\",\"entities\":[" + entities + "],\"events\":[" + events + "]}", ContextModel.class);
    }

    private static String message(String id, String entity, long time) {
        return "{\"type\":\"message\",\"id\":\"" + id + "\",\"entity_id\":\"" + entity + "\",\"timestamp\":" + time + ",\"data\":{\"text\":\"hi\"}}";
    }

    private static int state(ContextModel chat) {
        // getChatState returns a pair; its first element is the section constant compared below.
        return chat.getChatState(LC4EntitiesRepoImpl.getInstance(), LC4ApplicationRepoImpl.getInstance(), LC4RequestRepoImpl.getInstance()).getFirst();
    }

    @Test
    public void sectionFollowsWhoIsInTheChatAndItsState() throws Exception {
        // Cases: visitor only is UNASSIGNED, another agent makes it OTHERS, me makes it MY_CHATS,
        // and a context_state event set to inactive makes it INACTIVE even with me in it.
        assertEquals(ChatState.UNASSIGNED, state(chat("\"v1\"", "")));
        assertEquals(ChatState.OTHERS, state(chat("\"v1\",\"a2\"", "")));
        assertEquals(ChatState.MY_CHATS, state(chat("\"v1\",\"a1\"", "")));
        assertEquals(ChatState.INACTIVE, state(chat("\"v1\",\"a1\"", "{\"type\":\"context_state\",\"id\":\"s1\",\"timestamp\":5,\"data\":{\"state\":\"inactive\"}}")));
        // a message of mine still waiting for its ack takes the chat
        LC4RequestRepoImpl.getInstance().add(new SendMessageRequest("c1", "Hello", 9, "a1", "Ann"));
        // The pending SendMessageRequest for c1 from a1 makes a chat with only the visitor count
        // as MY_CHATS.
        assertEquals(ChatState.MY_CHATS, state(chat("\"v1\"", "")));
    }

    @Test
    public void unreadAreOthersMessagesAfterMyLastSeenMark() throws Exception {
        // Example: v1 sends m1 and m2, a1 marks m1 seen at time 3, a1 sends m3 and v1 sends m4;
        // unread are m2 and m4, giving 2, since a1's own m3 is not counted.
        ContextModel chat = chat("\"v1\",\"a1\"", message("m1", "v1", 1) + "," + message("m2", "v1", 2) + ","
                + "{\"type\":\"message_seen\",\"id\":\"s1\",\"entity_id\":\"a1\",\"timestamp\":3,\"data\":{\"id\":\"m1\"}},"
                + message("m3", "a1", 4) + "," + message("m4", "v1", 5));
        assertEquals(2, chat.getUnreadCount());
        // a seen mark on its way counts as read
        LC4RequestRepoImpl.getInstance().add(new MessageSeenRequest("c1", "m4", 6, "a1"));
        // A pending MessageSeenRequest from a1 for m4 at time 6 marks everything up to m4 as read,
        // so the count drops to 0.
        assertEquals(0, chat.getUnreadCount());
    }
}
