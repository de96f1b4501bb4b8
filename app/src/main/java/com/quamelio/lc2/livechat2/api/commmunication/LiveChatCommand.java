/*
 * Builds an outgoing command in one StringBuilder that starts with the command name and grows
 * through add, add1 or the JSON field methods; get returns it unchanged and getJSON closes it as
 * an object.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

public class LiveChatCommand {

	private final StringBuilder m_buffer;

	public LiveChatCommand(String name) {
		m_buffer = new StringBuilder(name);
	}

	/**
	 * Each field is preceded by the '^' separator. Null becomes an empty field, so later
	 * fields keep their positions.
	 */
	public void add(String field) {
		m_buffer
				.append('^')
				.append(field == null ? "" : MessageSerializer.encode(field));
	}

	/**
	 * Like add but with a different fixed separator and no null branch, so field goes to encode as
	 * given.
	 */
	public void add1(String field) {
		m_buffer
				.append("&#45;")
				.append(MessageSerializer.encode(field));
	}

	/**
	 * Appends "name":value plus a comma, e.g. ("id", 5) gives "id":5, and ("n", "a") gives
	 * "n":"a",; string values are quoted but not encoded.
	 */
	public <T> void addJSONField(String name, T value) {
		m_buffer
				.append('"')
				.append(name)
				.append("\":");
		if (value instanceof String) {
			m_buffer
					.append('"')
					.append(value)
					.append('"');
		} else {
			m_buffer.append(value);
		}
		m_buffer.append(",");
	}

	public <T> void addJSONFieldAsObject(String name, String embeddedName, T value) {
		m_buffer
				.append('"')
				.append(name)
				.append("\":{")
				.append("\"")
				.append(embeddedName)
				.append("\":");
		if (value instanceof String) {
			m_buffer
					.append('"')
					.append(value)
					.append('"');
		} else {
			m_buffer.append(value);
		}
		m_buffer.append("},");
	}

	public String get() {
		return m_buffer.toString();
	}

	public String getJSON() {
		// Turns the last comma into "}" and changes the buffer itself, so it belongs after the
		// final field and only once; the opening brace has to come from the constructor's name.
		m_buffer.replace(m_buffer.lastIndexOf(","), m_buffer.lastIndexOf(",") + 1, "}");
		return m_buffer.toString();
	}

}
