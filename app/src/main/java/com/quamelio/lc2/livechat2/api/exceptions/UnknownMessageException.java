/*
 * Unchecked live-chat state error that carries only a caller-supplied message.
 */
package com.quamelio.lc2.livechat2.api.exceptions;

public class UnknownMessageException extends IllegalLiveChatStateException {

	private static final long serialVersionUID = 1L;

	public UnknownMessageException(String msg) {
		super(msg);
	}
}
