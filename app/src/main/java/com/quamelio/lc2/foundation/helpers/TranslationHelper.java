/*
 * Looks up string and string array resources by id through the application context taken from
 * LiveChatApplication.getInstance(), so callers pass no Context.
 */
package com.quamelio.lc2.foundation.helpers;

import com.quamelio.lc2.livechat2.LiveChatApplication;

public class TranslationHelper {
	private TranslationHelper() {
	}

	/**
	 * The objects fill the format placeholders in the resource string, such as %1$s, in order.
	 */
	public static String getString(int id, Object... objects) {
		return LiveChatApplication.getInstance().getApplicationContext().getString(id, objects);
	}

	public static String[] getStringArray(int id) {
		return LiveChatApplication.getInstance().getApplicationContext().getResources().getStringArray(id);
	}

	public static String getString(int id) {
		return LiveChatApplication.getInstance().getApplicationContext().getString(id);
	}
}
