/*
 * Maps chat list filters between int codes and their string names. fromString turns a name back
 * into its code and returns -1 for any unknown name, a value outside the State set.
 */
package com.quamelio.lc2.foundation.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChatState {
	public static final int MY_CHATS = 1231231;
	public static final String MY_CHATS_STRING = "mychats";

	public static final int UNASSIGNED = 1231232;
	public static final String UNASSIGNED_STRING = "unassinged";

	public static final int OTHERS = 1231233;
	public static final String OTHERS_STRING = "others";

	public static final int INACTIVE = 1231234;
	public static final String INACTIVE_STRING = "inactive";

	/**
	 * IntDef lets lint check that ints marked State are one of the four codes. Source retention
	 * means it leaves nothing at runtime.
	 */
	@IntDef({MY_CHATS,
		UNASSIGNED,
		OTHERS,
		INACTIVE})
	@Retention(RetentionPolicy.SOURCE)
	public @interface State {
	}

	@State
	public static int fromString(String value) {
		// A null value throws NullPointerException here, since a string switch calls hashCode on
		// it.
		switch (value) {
			case MY_CHATS_STRING:
				return MY_CHATS;
			case UNASSIGNED_STRING:
				return UNASSIGNED;
			case OTHERS_STRING:
				return OTHERS;
			case INACTIVE_STRING:
				return INACTIVE;
			default:
				return -1;
		}
	}
}
