package com.quamelio.lc2.livechat2.api.exceptions;

public class IllegalLiveChatStateException extends RuntimeException {


	private static final long serialVersionUID = 8552149111403123074L;

	/**
	 * forbid default constructor - message for this kind of exception SHOULD be descriptive
	 */
	private IllegalLiveChatStateException() {
	}

	/**
	 * The only public constructor, so every instance carries a detail message.
	 */
	public IllegalLiveChatStateException(String detailMessage) {
		super(detailMessage);
	}
}
