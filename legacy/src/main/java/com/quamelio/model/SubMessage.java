package com.quamelio.model;

import java.util.Date;

/**
 * One line of a Message: its text and the time it arrived.
 */
public class SubMessage {

	private String text;
	private Date date;

	public SubMessage(String text, Date date) {
		this.text = text;
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public Date getDate() {
		return date;
	}
}
