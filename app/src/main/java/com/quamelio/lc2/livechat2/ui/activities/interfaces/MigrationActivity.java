/*
 * Receives an email address and a sign-in token for a migration screen.
 */
package com.quamelio.lc2.livechat2.ui.activities.interfaces;

public interface MigrationActivity
{
	void setEmail(String email);
	void setLC3SignInToken(String token);
}
