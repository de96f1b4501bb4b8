/*
 * Stores two app-wide settings, an in-app notification sounds mode and a background flag, in the
 * default shared preferences of the application context; each setter writes with a synchronous
 * commit.
 */
package com.quamelio.lc2.foundation.api.repo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quamelio.lc2.livechat2.LiveChatApplication;

public class ApplicationRepoImpl {
	private static ApplicationRepoImpl INSTANCE = null;

	private static final String IS_BACKGROUND =  "IS_BACKGROUND";

	private static final String IN_APP_NOTIFICATION_SOUNDS = "IN_APP_NOTIFICATION_SOUNDS_MODE";

	/**
	 * Creates the shared instance on first call; being synchronized, concurrent first calls build
	 * only one.
	 */
	public static synchronized ApplicationRepoImpl getInstance(){

		if (INSTANCE == null){
			INSTANCE = new ApplicationRepoImpl();
		}

		return INSTANCE;
	}

	private final SharedPreferences sharedPreferences;

	public ApplicationRepoImpl(){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LiveChatApplication.getInstance().getApplicationContext());
	}

	public int getInAppSoundsMode(){

		// Gives -1 until a mode has been stored.
		return sharedPreferences.getInt(IN_APP_NOTIFICATION_SOUNDS, -1);
	}

	public boolean isBackground(){

		// Reports background (true) until a value is first written.
		return sharedPreferences.getBoolean(IS_BACKGROUND, true);
	}

	public void setInAppSoundsMode(int value){

		sharedPreferences.edit().putInt(IN_APP_NOTIFICATION_SOUNDS, value).commit();
	}

	public void setIsBackground(boolean isBackground){

		sharedPreferences.edit().putBoolean(IS_BACKGROUND, isBackground).commit();
	}
}
