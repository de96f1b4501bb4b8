/*
 * Activity opened by tapping a message notification. It closes an open Conversation screen unless
 * its state is 1, asks the Login instance to start a new Conversation with an empty chatId, and
 * then finishes itself so it leaves no screen behind.
 */
package com.quamelio.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quamelio.gui.Conversation;
import com.quamelio.gui.Login;

public class ConversationLauncher extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (Conversation.getInstance() != null) {
			if (Conversation.getInstance().getState() != 1)
				Conversation.getInstance().finish();
		}

		// Any failure here is logged, and the launcher still finishes.
		try {
			Login.getInstance().startActivity(
					new Intent(Login.getInstance().getApplicationContext(),
							Conversation.class).putExtra("chatId", ""));
		} catch (Exception e) {
			Log.e("ConversationLauncher", "Could not start Conversation", e);
		}

		finish();

	}

}
