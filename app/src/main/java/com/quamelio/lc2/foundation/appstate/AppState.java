/*
 * The two values the app-state stream emits: foreground or background.
 */
package com.quamelio.lc2.foundation.appstate;

public enum AppState {
	FOREGROUND,
	BACKGROUND
}
