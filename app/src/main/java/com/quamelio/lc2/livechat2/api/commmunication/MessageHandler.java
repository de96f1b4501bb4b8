/*
 * Builds one shared table, when the class is first initialised, that maps each incoming message
 * code string to the handler object that processes it. Callers reach the single instance through
 * getInstance and look up a handler in the map it returns. Each handler object is created once
 * here and reused for every message carrying its code, so any fields a handler stores while
 * handling one message are still there when the next one arrives. Several codes share the
 * FakeHandler type, each with its own instance, and LogOutSuperHandler is shared by five codes
 * that differ only in the string resource passed in.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.R;

import java.util.HashMap;

/**
 * Singleton holding map of communication handlers prepared beforehand
 */
public class MessageHandler {

    /**
     * Created eagerly during class initialisation, so getInstance needs no locking or null check
     * and always returns this same object.
     */
    private static final MessageHandler ourInstance = new MessageHandler();
    /**
     * Keys are exact code strings, so a lookup is case-sensitive and must match the whole code,
     * suffix letter included. A code that was never registered gives null from get, so callers
     * must handle a missing handler themselves.
     */
    private final HashMap<String, LiveChatHandler> messageHandlerMap;

    /**
     * Private so no other instance can exist. Each key must be unique, because a second put with
     * the same key would silently replace the earlier handler.
     */
    private MessageHandler() {

        messageHandlerMap = new HashMap<>();
        // "IWCS0001R" and "IWCS0001P" below are different keys, since the trailing letter is part
        // of the code; they map to different handlers.
        messageHandlerMap.put("IWCS0001R", new FakeHandler());// Prechat declined
        messageHandlerMap.put("IWCS0084R", new SPRowCounterHandler());// Before Send
        messageHandlerMap.put("IWCS0085R", new SPRowHandler());// Source Param Rest
        messageHandlerMap.put("IWCS0100R", new FakeHandler());// Own survey removed
        // This literal must stay equal to PingHandler.IWCS_NAME, or ping messages will no longer
        // find their handler.
        messageHandlerMap.put("IWCS_PING", new PingHandler());
        messageHandlerMap.put("IWCS0071R", new FakeHandler());// Url like tabs
        messageHandlerMap.put("IWCS0007R", new OnlineVisitorsDataHandler());
        messageHandlerMap.put("IWCS0038R", new FakeHandler());// Can be only group length 1 (only client tab)
        messageHandlerMap.put("IWCS1001S", new ClientBrowsingHandler());
        messageHandlerMap.put("IWCS1002S", new ClientQueuedHandler());
        messageHandlerMap.put("IWCS1003S", new ClientInvitedHandler());
        messageHandlerMap.put("IWCS1004S", new ClientInviteRefusedHandler());
        messageHandlerMap.put("IWCS1005S", new ClientLoggingHandler());
        messageHandlerMap.put("IWCS1006S", new ClientOnChatHandler());
        messageHandlerMap.put("IWCS1007S", new ClientClosedHandler());
        messageHandlerMap.put("IWCS1009S", new ClientOfflineHandler());
        messageHandlerMap.put("IWCS1010S", new PageHasBeenChangedHandler());
        messageHandlerMap.put("IWCS1012S", new ClientRemovedHandler());
        messageHandlerMap.put("IWCS0046R", new AgentStatus46R());// Agents online
        messageHandlerMap.put("IWCS0009R", new AgentStatus09R());// Agents online
        messageHandlerMap.put("IWCS0014R", new FakeHandler());
        messageHandlerMap.put("IWCS0005R", new OperatorSignOffHandler());// Agents offline
        messageHandlerMap.put("IWCS0052R", new LoggedOutRemotelyHandler());
        messageHandlerMap.put("IWCS0039R", new FakeHandler());// Can't be agent login - welcome message without welcome message.
        // Each instance gets its own string resource id, so one handler type can show a different
        // text for each failure code.
        messageHandlerMap.put("IWCS5002F", new LogOutSuperHandler(R.string.msg_5002f));// Log out super - license expired.
        messageHandlerMap.put("IWCS6001F", new LogOutSuperHandler(R.string.msg_6001f));// Log out super - wrong login
        messageHandlerMap.put("IWCS6002F", new LogOutSuperHandler(R.string.msg_6002f));// Log out super - wrong login
        messageHandlerMap.put("IWCS6004F", new LogOutSuperHandler(R.string.msg_6004f));// Log out super - wrong login
        messageHandlerMap.put("IWCS6005F", new LogOutSuperHandler(R.string.msg_6005f));// Log out super - wrong login
        messageHandlerMap.put("IWCS0002R", new AddUserToGroupHandler());
        messageHandlerMap.put("IWCS0006R", new MessageToUserHandler());
        messageHandlerMap.put("IWCS0012R", new FakeHandler());
        messageHandlerMap.put("IWCS0103R", new AnotherInstanceMessageHandler());
        messageHandlerMap.put("IWCS0001P", new InformationToOperatorHandler());
        messageHandlerMap.put("IWCS0011R", new ChatHistoryHandler());
        messageHandlerMap.put("IWCS0119R", new OtherInstanceHistory());
        messageHandlerMap.put("IWCS0107R", new SneakPeakHandler());
        messageHandlerMap.put("IWCS0016R", new RemoveUserFromGroupHandler());
        messageHandlerMap.put("IWCS0025R", new FakeHandler());
        messageHandlerMap.put("IWCS0112R", new FakeHandler());
        messageHandlerMap.put("IWCS0118R", new FakeHandler());
        messageHandlerMap.put("IWCS0080R", new ClientFromQueueHandler());
        messageHandlerMap.put("IWCS0120R", new CreateTicketHandler());
        // The only key here without a numeric part; it routes messages under the literal code
        // "IWCSJSON".
        messageHandlerMap.put("IWCSJSON", new JSONHandler());
        messageHandlerMap.put("IWCS0008R", new FakeHandler());
        messageHandlerMap.put("IWCS0002P", new TypingIndicatorHandler());
        messageHandlerMap.put("IWCS0003P", new FakeHandler());// idle
        messageHandlerMap.put("IWCS0105R", new FakeHandler());
        messageHandlerMap.put("IWCS0106R", new FakeHandler());
        messageHandlerMap.put("IWCS0088R", new FakeHandler());
        messageHandlerMap.put("IWCS0087R", new FakeHandler());
        messageHandlerMap.put("IWCS5015F", new FakeHandler());
        messageHandlerMap.put("IWCS0113R", new FakeHandler());
        // The last four keys use the "LCOP" prefix rather than "IWCS" and are all routed to
        // FakeHandler instances.
        messageHandlerMap.put("LCOP0023C", new FakeHandler());
        messageHandlerMap.put("LCOP0024C", new FakeHandler());
        messageHandlerMap.put("LCOP0021C", new FakeHandler());
        messageHandlerMap.put("LCOP0022C", new FakeHandler());
    }

    public static MessageHandler getInstance() {
        return ourInstance;
    }

    /**
     * Returns the live map itself, not a copy, so a put or remove by any caller changes the lookup
     * for every other user of the singleton.
     */
    public HashMap<String, LiveChatHandler> getMessageHandlerMap() {
        return messageHandlerMap;
    }
}
