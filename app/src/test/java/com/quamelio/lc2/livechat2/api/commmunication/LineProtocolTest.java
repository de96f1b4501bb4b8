/*
 * Round-trips lines through LiveChatCommand, MessageSerializer.serializeMessage and
 * deserializeMessage with no Android runtime. It checks the escapes, trimmed surrounding spaces,
 * null fields, empty trailing fields and the JSON event.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The gateway's line protocol both ways: every escape, sub-fields, empty fields and JSON events.
 */
public class LineProtocolTest {

    @Test
    public void fieldsAreEscapedOnTheWayOutAndDecodedOnTheWayIn() throws Exception {
        LiveChatCommand command = new LiveChatCommand("IWCS0010C");
        command.add(" a-b ^ <c> & d\r\ne ");
        command.add(null);
        command.add1("x-y");
        String line = command.get();
        // Spaces around the value are trimmed. The characters - ^ < > & become &#45; &#94; &lt;
        // &gt; &amp;, and CRLF becomes <BR>. The null adds an empty field, and add1 joins x-y onto
        // it after a dash, giving &#45;x&#45;y.
        assertEquals("IWCS0010C^a&#45;b &#94; &lt;c&gt; &amp; d<BR>e^&#45;x&#45;y", line);
        assertArrayEquals(new String[] { "IWCS0010C", "a-b ^ <c> & d\r\ne", "-x-y" },
                MessageSerializer.deserializeMessage(line));
        // serializeMessage encodes the same way, so a null last field leaves the line ending in a
        // bare separator.
        assertEquals(line.replace("^&#45;x&#45;y", "^"), MessageSerializer.serializeMessage(
                new String[] { "IWCS0010C", " a-b ^ <c> & d\r\ne ", null }));
    }

    @Test
    public void emptyTrailingFieldsStayAndJsonEventsStayWhole() throws Exception {
        // The three empty fields after the last separator are all kept, giving seven fields, not
        // four.
        assertArrayEquals(new String[] { "IWCS1002S", "v1", "1", "0", "", "", "" },
                MessageSerializer.deserializeMessage("IWCS1002S^v1^1^0^^^"));
        String json = "{\"name\":\"chat\",\"text\":\"a^b-c &amp; d\"}";
        // After the JSON event name, the rest stays one field exactly as sent: its ^ does not
        // split it and &amp; is not decoded.
        assertArrayEquals(new String[] { JSONHandler.IWCS_NAME, json },
                MessageSerializer.deserializeMessage(JSONHandler.IWCS_NAME + "^" + json));
    }
}
