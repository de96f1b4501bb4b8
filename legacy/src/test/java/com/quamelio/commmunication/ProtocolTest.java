/*
 * Checks the line protocol in both directions and how deserialized events change the client and
 * chat models. Before each test a Login activity is built, both models are cleared, and the
 * profile is set so that live chat id lc1 with nick Anna is this operator. Tests either compare
 * serialized lines with expected strings or feed lines to the deserializer and inspect
 * ClientsModel and ChatsModel. None of them opens a socket.
 */
package com.quamelio.commmunication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quamelio.gui.Login;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.ClientsModel;
import com.quamelio.model.MyProfileModel;
import com.quamelio.protocolMessage.SayToGroupMessage;
import com.quamelio.protocolMessage.TransferProposalMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The line protocol both ways, and the handlers that move visitors and chats between states.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    /**
     * One deserializer is shared by all tests in a class instance; state lives in the singleton
     * models, which the setup method resets.
     */
    private final ProtocolMessageDeserializer in = new ProtocolMessageDeserializer();

    @Before
    public void asAnna() {
        // Building the launcher first gives the singletons and resources an application to work
        // with before any line is fed in.
        Robolectric.buildActivity(Login.class).setup();
        ClientsModel.getInstance().clearModel();
        ChatsModel.getInstance().clearModel();
        // Lines naming lc1 or Anna are taken as being about this operator, which is what lets the
        // chat open locally and the leave event close it.
        MyProfileModel.getInstance().putValues("LIVECHAT", "lc1");
        MyProfileModel.getInstance().putValues("nick", "Anna");
    }

    @Test
    public void outgoingFieldsAreEscapedAndSubFieldsJoined() {
        // Traced: " a-b ^ <c> & d\r\ne " loses its outer spaces, CRLF becomes <BR>, the hyphen and
        // caret become numeric references, and angle brackets and ampersand become named entities,
        // so no field separator survives inside a field.
        assertEquals("IWCS0010C^lc1^7^a&#45;b &#94; &lt;c&gt; &amp; d<BR>e^0",
                new SayToGroupMessage("lc1", "7", " a-b ^ <c> & d\r\ne ").createMessage());
        // Sub-fields are joined with a hyphen and then escaped as one field, so the hyphen and
        // caret inside "v-1^1" come out the same as the joining hyphens once escaped.
        assertEquals("IWCS0001P^lc2^LCOP0021C&#45;100&#45;v&#45;1&#94;1&#45;1",
                new TransferProposalMessage("lc2", "100", "v-1^1").createMessage());
    }

    @Test
    public void incomingFieldsAreSplitThenDecoded() {
        // Splitting comes before decoding, so "&#94;" yields a literal caret inside a field,
        // "&amp;lt;" is decoded only once to "&lt;", and the trailing empty fields do not appear
        // in the four-element result.
        assertArrayEquals(new String[] { "IWCS0096R", "5", "a-b ^ &lt; c", "Bob\r\nJones" },
                in.deserializeMessage("IWCS0096R^5^a&#45;b &#94; &amp;lt; c^Bob<BR>Jones^^"));
    }

    /**
     * Builds a 29-field visitor line: code, id and state in the first three fields, the name at
     * index 11, a location list at index 25, and "$" in every other field.
     */
    private static String visitor(String id, String state) {
        String[] f = new String[29];
        java.util.Arrays.fill(f, "$");
        f[0] = "IWCS0007R";
        f[1] = id;
        f[2] = state;
        f[11] = "Alice";
        f[25] = "52.2;21.0;PL;Poland;Mazovia;Warsaw";
        return String.join("^", f);
    }

    @Test
    public void visitorStateFollowsTheEvents() {
        in.deserialize(visitor("v1", "IWCS1001S"));
        assertTrue(ClientsModel.getInstance().getOnlineClients().contains(ClientsModel.getInstance().getClientWithId("v1")));
        // Each pair is a line and the state code the visitor must carry after it; in every case
        // shown the expected state equals the event's own code.
        String[][] events = { { "IWCS1003S^v1^lc1^Anna", "IWCS1003S" }, { "IWCS1004S^v1", "IWCS1004S" },
                { "IWCS1002S^v1^1^0", "IWCS1002S" }, { "IWCS1005S^v1", "IWCS1005S" }, { "IWCS1007S^v1", "IWCS1007S" },
                { "IWCS1009S^v1", "IWCS1009S" } };
        for (String[] event : events) {
            in.deserialize(event[0]);
            assertEquals(event[0], event[1], ClientsModel.getInstance().getClientWithId("v1").getState());
        }
        // After the last event the visitor is the single entry in the offline list.
        assertEquals(1, ClientsModel.getInstance().getOfflineClients().size());
    }

    @Test
    public void chatOpensForMeTakesLinesAndClosesWhenILeave() {
        in.deserialize(visitor("v1", "IWCS1002S"));
        // The chat becomes reachable both by the visitor id v1 and by the group id g7, and the
        // URL-encoded value and label fields pair up so the label Name maps to Alice.
        in.deserialize("IWCS1006S^v1^Alice^lc1^Anna^1^g7^en^1^name%3DAlice^g7^name%3DName^Welcome!");
        Chat chat = ChatsModel.getInstance().getChatWithId("v1");
        assertNotNull(chat);
        assertSame(chat, ChatsModel.getInstance().getChatWithId("g7"));
        assertEquals("1", chat.getType());
        assertEquals("Welcome!", chat.getMessageList().get(0).getSubMessages().get(0).getText());
        assertEquals("Alice", chat.getPreChat().get("Name"));

        in.deserialize("IWCS0006R^v1^Hello^Alice^g7^0^1^1^0");
        in.deserialize("IWCS0006R^v1^Anyone?^Alice^g7^0^1^1^0");
        // The welcome line is the first message; the two consecutive lines from Alice are merged
        // into one second message, which therefore holds two sub-messages.
        assertEquals(2, chat.getMessageList().size());
        assertEquals(2, chat.getLastMessage().getSubMessages().size());

        // When the leave event names this operator's lc1, the chat's type becomes "5" and a
        // service line is appended as the newest message.
        in.deserialize("IWCS0016R^g7^lc1^Anna");
        assertEquals("5", chat.getType());
        assertEquals("You have left the conference.", chat.getLastMessage().getSubMessages().get(0).getText());
    }
}
