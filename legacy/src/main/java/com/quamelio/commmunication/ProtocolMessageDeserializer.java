/*
 * Turns a raw protocol line into tokens and dispatches it. The line is split on '^', each token
 * has its escapes decoded, and the trimmed token 0 is the message number. That number looks up a
 * Handler in the map taken from MessageHandler at construction, and numbers not in the map are
 * dropped silently. The last token array, message number and handler stay in fields between calls,
 * so concurrent calls on one instance would share them.
 */
package com.quamelio.commmunication;

import java.util.HashMap;

public class ProtocolMessageDeserializer {
	private String[] deserializedMessage;
	private String messageNumber;
	private Handler handler;
	private MessageHandler messageHandler;
	private HashMap<String, Handler> handlersHashMap;

	/**
	 * replaceAll treats these patterns as regular expressions, but none contains a metacharacter,
	 * so each matches literally.
	 */
	private final String brPattern = "<BR>";
	private final String brReplacement = "\r\n";

	private final String greatPattern = "&gt;";
	private final String greatReplacement = ">";

	private final String lessPattern = "&lt;";
	private final String lessReplacement = "<";

	private final String minusPattern = "&#45;";
	private final String minusReplacement = "-";

	private final String powerPattern = "&#94;";
	private final String powerReplacement = "^";

	private final String ampPattern = "&amp;";
	private final String ampReplacement = "&";

	public ProtocolMessageDeserializer() {
		deserializedMessage = null;
		messageNumber = "";
		messageHandler = MessageHandler.getInstance();
		handlersHashMap = messageHandler.getMessageHandlerMap();
	}

	public String[] deserializeMessage(String inputMessage) {
		// split takes a regex, so the caret is escaped. Trailing empty tokens are dropped, so
		// "A^B^^" gives two tokens. Decoding after the split keeps an escaped &#94; inside a field
		// from acting as a separator.
		this.deserializedMessage = inputMessage.split("\\^"); // tokenizing message
		deserializedMessage = this.separatorsDecode(deserializedMessage);
		return deserializedMessage;
	}

	public void deserialize(String incommingBuffer) {
		deserializeMessage(incommingBuffer); // deserialize message
		// Trimming lets a number with surrounding whitespace, such as " IWCS0085R", still match
		// its map key.
		messageNumber = this.deserializedMessage[0]; // # of protocol message
		messageNumber = messageNumber.trim();
		// Check if the message is handled by a specific handler
		if (handlersHashMap.containsKey(messageNumber)) {
			// get appropriate handler from handlerHashMAp and pass
			// deseralizedMessage
			handler = handlersHashMap.get(messageNumber);
			// The handler receives the whole array including token 0, which is why handlers read
			// their fields from index 1.
			handler.handle(deserializedMessage);
		}
		
	}
	
	

	/**
	 * Decodes every token in place and returns the same array it was given.
	 */
	public String[] separatorsDecode(String[] deserializedMessage) {
		for (int i = 0; i < deserializedMessage.length; i++) {
			deserializedMessage[i] = deserializedMessage[i].replaceAll(
					brPattern, brReplacement);
			deserializedMessage[i] = deserializedMessage[i].replaceAll(
					greatPattern, greatReplacement);
			deserializedMessage[i] = deserializedMessage[i].replaceAll(
					lessPattern, lessReplacement);
			deserializedMessage[i] = deserializedMessage[i].replaceAll(
					minusPattern, minusReplacement);
			deserializedMessage[i] = deserializedMessage[i].replaceAll(
					powerPattern, powerReplacement);
			// &amp; is decoded last so "&amp;lt;" yields "&lt;" rather than "<". Moving it earlier
			// would decode twice.
			deserializedMessage[i] = deserializedMessage[i].replaceAll(
					ampPattern, ampReplacement);
		}
		return deserializedMessage;
	}
	
	/**
	 * Applies the same replacements, in the same order, to a single string.
	 */
	public String separatorsDecode(String deserializedMessage) {
			deserializedMessage = deserializedMessage.replaceAll(
					brPattern, brReplacement);
			deserializedMessage = deserializedMessage.replaceAll(
					greatPattern, greatReplacement);
			deserializedMessage = deserializedMessage.replaceAll(
					lessPattern, lessReplacement);
			deserializedMessage = deserializedMessage.replaceAll(
					minusPattern, minusReplacement);
			deserializedMessage = deserializedMessage.replaceAll(
					powerPattern, powerReplacement);
			deserializedMessage = deserializedMessage.replaceAll(
					ampPattern, ampReplacement);
		return deserializedMessage;
	}
}
