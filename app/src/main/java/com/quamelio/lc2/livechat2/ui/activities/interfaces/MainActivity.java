/*
 * Contract for the main screen: it exposes its Activity and accepts tab setup, per-tab menu
 * updates, counters, toolbar titles, incoming intents and snackbar messages.
 */
package com.quamelio.lc2.livechat2.ui.activities.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.quamelio.lc2.livechat2.ui.viewmodels.TabsConfiguration;

import java.util.List;

public interface MainActivity
{
	Activity getContext();
	void setupTabs(List<TabsConfiguration> tabs);
	void updateMenu(TabsConfiguration tab);
	void updateCount(int type, int value);
	void setToolbarTitle(int title);
	void resolveIntent(Intent intent);
	void showSnackBar(int title);
}
