package com.quamelio.lc2.livechat4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.livechat4.ui.activities.LC4MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.schedulers.TestScheduler;

import stubs.lc4server.Lc4Server;

/**
 * The chats list, filled from the stand-in: chats in their sections, unread badges and a
 * visitor's typing preview; a dropped socket comes back while only the list shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ChatsListTest {

    @Test
    public void chatsShowInTheirSectionsWithBadgesAndTyping() throws Exception {
        String ann = Lc4Run.start();
        Lc4Server server = Lc4Run.server;
        String mine = server.visitorArrives("Alice", "alice@example.com", "Europe/Warsaw");
        server.join(mine, ann);
        server.say(mine, server.visitor(mine), "Do you ship abroad?");
        server.say(mine, server.visitor(mine), "To Norway?");
        String waiting = server.visitorArrives("Bob", "bob@example.com", "UTC");
        server.join(server.visitorArrives("Carol", "carol@example.com", "UTC"), server.addAgent("joe@example.com", "pw", "Joe"));
        String dave = server.visitorArrives("Dave", "dave@example.com", "UTC");
        server.setState(dave, "inactive");
        Lc4Run.signIn();
        Lc4Run.clock = new TestScheduler();
        LC4MainActivity host = Lc4Run.open();

        // the section counts are redrawn every 300 ms
        List<String> expected = List.of("My chats (1) ", "Alice", "To Norway?", "2",
                "Unassigned (1) ", "Bob", "Other chats (1) ", "Carol", "Inactive (1) ");
        Lc4Run.waitFor("sections", () -> Lc4Run.screen(host).containsAll(expected));
        List<String> texts = Lc4Run.screen(host);
        System.out.println("LC4 chats: " + texts);
        // the inactive section starts collapsed
        assertFalse(texts.contains("Dave"));

        server.type(waiting, server.visitor(waiting), "Hello, anyone?");
        Lc4Run.waitFor("typing preview", () -> Lc4Run.screen(host).contains("Hello, anyone?"));
        System.out.println("LC4 chats, Bob typing: " + Lc4Run.screen(host));

        // a chat leaving the collapsed section is counted and listed once, in its new section
        server.setState(dave, "mychats");
        Lc4Run.waitFor("Dave's chat moved", () -> Lc4Run.screen(host).containsAll(List.of("My chats (2) ", "Dave", "Inactive (0) ")));
        assertEquals(1, Collections.frequency(Lc4Run.screen(host), "Dave"));

        // the program's check, every minute while a screen is shown, opens the socket again
        server.dropConnections();
        Lc4Run.waitFor("dropped", () -> SocketWrapperImpl.getInstance().getSocketState() != 3);
        Lc4Run.clock.advanceTimeBy(60, TimeUnit.SECONDS);
        Lc4Run.waitFor("reconnected", () -> SocketWrapperImpl.getInstance().getSocketState() == 3);
    }
}
