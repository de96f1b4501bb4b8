/*
 * Callbacks run when the app enters the foreground or the background.
 */
package com.quamelio.lc2.foundation.appstate;

public interface AppStateListener {
	public void onAppDidEnterForeground();
	public void onAppDidEnterBackground();
}
