/*
 * Checks that an open conversation's client details icon shows the visitor's details and that back
 * returns to the conversation. Lc4Run.start returns Ann's id, and a chat with Alice is joined by
 * her and given a message before sign-in, so both the list and the conversation have content when
 * opened. The test then clicks through and waits at each step, because screens fill in
 * asynchronously.
 */
package com.quamelio.lc2.livechat4;

import static org.junit.Assert.assertTrue;

import com.quamelio.lc2.R;
import com.quamelio.lc2.livechat4.ui.activities.LC4MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.lc4server.Lc4Server;

/**
 * Client details open from the conversation's icon and show the visitor's details from the
 * stand-in; back returns to the conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientDetailsTest {

    @Test
    public void detailsOfTheVisitorOpenFromTheConversation() throws Exception {
        String ann = Lc4Run.start();
        Lc4Server server = Lc4Run.server;
        String chat = server.visitorArrives("Alice", "alice@example.com", "Europe/Warsaw");
        server.join(chat, ann);
        server.say(chat, server.visitor(chat), "Do you ship abroad?");
        Lc4Run.signIn();
        LC4MainActivity host = Lc4Run.open();
        Lc4Run.click(host, "Alice");
        // The icon exists only once the conversation has opened, so the test waits for it to be
        // visible before clicking.
        Lc4Run.waitFor("details icon", () -> Lc4Run.visible(host, R.id.client_details) != null);

        Lc4Run.click(host, R.id.client_details);
        Lc4Run.waitFor("details", () -> Lc4Run.screen(host).contains("alice@example.com"));
        List<String> texts = Lc4Run.screen(host);
        System.out.println("LC4 client details: " + texts);
        // The whole list of texts is the failure message, so a missing field can be seen in the
        // output.
        assertTrue(texts.toString(), texts.containsAll(List.of("Alice", "Europe/Warsaw", "Team", "Monthly", "3")));

        // Back is pressed on the host activity; the conversation's message showing again proves it
        // returned there.
        host.onBackPressed();
        Lc4Run.waitFor("conversation again", () -> Lc4Run.screen(host).contains("Do you ship abroad?"));
    }
}
