/*
 * Drives the incoming-message handlers the way the socket would, then reads the results back from
 * the singleton repos. Line events go through receive, which splits a raw line with
 * MessageSerializer and dispatches on its first field through MessageHandler's map. JSON events go
 * straight to a new JSONHandler. The repos are not cleared between tests, so each test uses its
 * own visitor and chat ids. Each test first inits LiveChatApplication again with a listener that
 * accepts every callback and does nothing.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quamelio.lc2.livechat2.LC2AppEventsListener;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.model.chat.ChatMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.api.repos.GroupsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo.UserState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Gateway events applied to the repos: login errors set the user state and keep the reason and
 * the migration details; visitor events move the visitor and close its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayEventsTest {

    @Before
    public void initialise() {
        LiveChatApplication.getInstance().init(RuntimeEnvironment.getApplication(), new LC2AppEventsListener() {
            public boolean isUsingLiveChat2() { return true; }
            public void onInvalidTokenLoginError() { }
            public void onLC2UserLoggedOut(Activity activity) { }
            public void onUserMigratingToLC3(Activity activity, String organizationId, String groupId) { }
        });
    }

    /**
     * The first field is the command code that keys the handler map. An unregistered code finds a
     * null entry, and calling handle on it throws a NullPointerException. The handler receives all
     * fields, code included.
     */
    private static void receive(String line) throws Exception {
        String[] fields = MessageSerializer.deserializeMessage(line);
        MessageHandler.getInstance().getMessageHandlerMap().get(fields[0]).handle(fields);
    }

    @Test
    public void visitorLeavingClosesItsChat() throws Exception {
        // The visitor and its chat are linked by visitor id v1. The line names only the visitor,
        // so the chat is found again through that id.
        VisitorModel visitor = new VisitorModel("v1");
        VisitorsRepo.INSTANCE.addVisitor(visitor);
        ChatModel chat = new ChatModel("c1");
        chat.setVisitorId("v1");
        ChatsRepo.INSTANCE.addChat(chat);

        receive("IWCS1009S^v1");
        // The test expects state 7 after the IWCS1009S line.
        assertEquals(7, VisitorsRepo.INSTANCE.getVisitorById("v1").getState());
        assertTrue(ChatsRepo.INSTANCE.getChatByVisitorId("v1").isClosed());
    }

    @Test
    public void anotherInstancesHistoryRefillsTheChat() throws Exception {
        VisitorModel visitor = new VisitorModel("v2");
        visitor.setVisitorName("Mia");
        VisitorsRepo.INSTANCE.addVisitor(visitor);
        ChatModel chat = new ChatModel("c2");
        chat.setVisitorId("v2");
        // The history line addresses the chat by room r2, not by visitor id, so the room must be
        // set for the handler to find the chat.
        chat.setChatRoom("r2");
        ChatsRepo.INSTANCE.addChat(chat);

        // Each history entry is three fields joined by escaped dashes: a yyyyMMddHHmmss stamp, an
        // author and a text. Decoding turns &#45; into dashes, so six parts give two entries.
        receive("IWCS0119R^r2^20261218093000&#45;Mia&#45;Do you ship abroad?&#45;20261218093105&#45;Ann Lee&#45;Yes, within the EU.");
        List<ChatMessageModel> messages = ChatsRepo.INSTANCE.getChatByVisitorId("v2").getMessageList();
        assertEquals(2, messages.size());
        assertEquals("Do you ship abroad?", messages.get(0).getText());
        // The first entry's author matches the visitor's name. The test expects user type 0 for it
        // and 1 for the second entry.
        assertEquals(0, messages.get(0).getUserType());
        assertEquals("Ann Lee", messages.get(1).getAuthorName("v2"));
        assertEquals("Yes, within the EU.", messages.get(1).getText());
        assertEquals(1, messages.get(1).getUserType());
        // Calendar months count from zero, so 11 matches the 12 in the second stamp,
        // 20261218093105. Both sides use the default time zone and are cut to whole seconds before
        // they are compared.
        assertEquals(new java.util.GregorianCalendar(2026, 11, 18, 9, 31, 5).getTimeInMillis() / 1000,
                messages.get(1).getTimestamp() / 1000);
    }

    @Test
    public void loginResponseFillsTheReposAndLogsIn() throws Exception {
        // the REST calls that follow a login go to this machine, where nothing answers
        RuntimeEnvironment.getApplication().getSharedPreferences("LcPrefs", 0).edit()
                .putString("api_url", "http://127.0.0.1:9").commit();
        // The login_response JSON carries the licence, the agent list with the one marked me, the
        // groups and the open chats. One handle call is expected to fill all of these repos and
        // mark the session logged in.
        new JSONHandler().handle(MessageSerializer.deserializeMessage("IWCSJSON^{\"name\":\"login_response\","
                + "\"license\":{\"sales_plan\":\"team\"},"
                + "\"agents\":[{\"login\":\"ann@example.com\",\"name\":\"Ann Lee\",\"status\":\"online\",\"me\":true,"
                + "\"notifications\":{\"incoming_chat\":true,\"queued_visitor\":true}},"
                + "{\"login\":\"bob@example.com\",\"name\":\"Bob Jones\",\"status\":\"away\"}],"
                + "\"groups\":[{\"id\":0,\"name\":\"General\"}],"
                + "\"chats\":[{\"id\":\"c7\",\"visitor_id\":\"v7\",\"agents\":[{\"login\":\"ann@example.com\"}]}]}"));

        assertEquals("ann@example.com", MyProfileRepo.INSTANCE.getLogin());
        assertEquals("Ann Lee", MyProfileRepo.INSTANCE.getName());
        // This getter reports the incoming_chat flag inside the notifications object of the agent
        // marked me.
        assertTrue(MyProfileRepo.INSTANCE.doShowIncomingChatNotification());
        assertEquals("Bob Jones", AgentsRepo.INSTANCE.getAgent("bob@example.com", false).getName());
        assertEquals(1, GroupsRepo.INSTANCE.getAllGroups().size());
        assertEquals("v7", ChatsRepo.INSTANCE.getChatByVisitorId("v7").getVisitorId());
        // Visitor v7 exists only because the login response's chat names it. The chat's agent
        // login is copied onto that visitor.
        assertEquals("ann@example.com", VisitorsRepo.INSTANCE.getVisitorById("v7").getAgentLogin());
        assertTrue(ApplicationStatusRepo.INSTANCE.isLoggedIn());
    }

    @Test
    public void loginErrorsSetTheUserStateAndKeepTheReason() throws Exception {
        List<Integer> states = new ArrayList<>();
        // Every user state emitted after subscribing is collected, so the last element is the
        // state left by the latest event.
        ApplicationStatusRepo.INSTANCE.observeUserStatus().subscribe(states::add, Throwable::printStackTrace);

        new JSONHandler().handle(MessageSerializer.deserializeMessage(
                "IWCSJSON^{\"name\":\"login_error_response\",\"reason\":\"wrong_token\"}"));
        assertEquals("wrong_token", ApplicationStatusRepo.INSTANCE.getErrorReason());
        assertEquals(UserState.LOGGED_OUT, ApplicationStatusRepo.INSTANCE.getCurrentUserState());
        assertFalse(ApplicationStatusRepo.INSTANCE.isLoggedIn());

        // A license_migrated reason also carries the login and sign-in token that the migration
        // getters return.
        new JSONHandler().handle(MessageSerializer.deserializeMessage("IWCSJSON^{\"name\":\"login_error_response\","
                + "\"reason\":\"license_migrated\",\"login\":\"ann@example.com\",\"lc3_signin_token\":\"t-1\"}"));
        assertEquals("ann@example.com", ApplicationStatusRepo.INSTANCE.getErrorLC3MigrationEmail());
        assertEquals("t-1", ApplicationStatusRepo.INSTANCE.getErrorLC3MigrationSignInToken());

        new JSONHandler().handle(MessageSerializer.deserializeMessage(
                "IWCSJSON^{\"name\":\"login_error_response\",\"reason\":\"server_unreachable\"}"));
        // Integer.valueOf boxes the constant, so assertEquals compares two Integer objects.
        assertEquals(Integer.valueOf(UserState.LOGGIN_ERROR), states.get(states.size() - 1));
    }
}
