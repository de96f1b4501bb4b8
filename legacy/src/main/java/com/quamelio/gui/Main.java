package com.quamelio.gui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.quamelio.R;
import com.quamelio.model.ContactListModel;

import java.util.ArrayList;
import java.util.Iterator;

public class Main extends TabActivity implements Runnable,
		TabHost.OnTabChangeListener {
	public static final int APP_MINIMIZED = 0;
	public static final int APP_ACTIVE = 1;
	private TabHost tabs = null;
	private ArrayList<TabHost.TabSpec> list = new ArrayList<TabHost.TabSpec>();
	private ArrayList<String> tablst = new ArrayList<String>();
	private int appState, current_tab;
	private boolean loggedin = false, new_message;
	public Handler handler = new Handler(Looper.getMainLooper());
	private static Main ourInstance;
	private int counter = 0;

	public static Main getInstance() {
		return ourInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ourInstance = this;
		tabs = getTabHost();
		loggedin = true;
		tabs.setOnTabChangedListener(this);
		tabs.setup();
		addTab(Clients.class, this.getResources().getString(R.string.clients),
				R.drawable.tab_clients, 0, 0, false);
		addTab(Operators.class,
				this.getResources().getString(R.string.operators),
				R.drawable.tab_operators, 1, 0, false);
		addTab(Chats.class, this.getResources().getString(R.string.chat),
				R.drawable.tab_chats, 2, counter, false);
		addTab(Profile.class, this.getResources().getString(R.string.profile),
				R.drawable.tab_profile, 3, 0, false);
		tabs.setCurrentTab(2);
		tabs.setCurrentTab(0);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("counter", counter);
		super.onSaveInstanceState(savedInstanceState);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		this.counter = savedInstanceState.getInt("counter");
		this.refreshConversationsTab();
	}

	public void removeTab(int nr) {
		try {
			list.remove(nr);
			tabs.clearAllTabs();
		} catch (Exception e) {
			return;
		}
		Iterator<TabHost.TabSpec> iter = list.iterator();
		while (iter.hasNext()) {
			tabs.addTab(iter.next());
		}
	}

	public void addTab(Class tab, String name, int icon, int position,
			int counter, boolean transfer) {
		View v = LayoutInflater.from(this).inflate(R.layout.tab_indicator,
				this.getTabWidget(), false);
		TextView t = (TextView) v.findViewById(R.id.title);
		TextView tc = (TextView) v.findViewById(R.id.tab_counter);
		ImageView iv = (ImageView) v.findViewById(R.id.icon);
		// -1 marks a paused tab
		if (counter == -1) {
			LinearLayout ll = (LinearLayout) v
					.findViewById(R.id.counter_layout);
			ll.setVisibility(View.VISIBLE);
			tc.setBackgroundResource(R.drawable.pause);
		}
		if (counter > 0) {
			LinearLayout ll = (LinearLayout) v
					.findViewById(R.id.counter_layout);
			ll.setVisibility(View.VISIBLE);
			tc.setText(counter + "");
		}
		t.setText(name);
		iv.setImageResource(icon);
		TabHost.TabSpec spec = tabs.newTabSpec(name).setIndicator(v)
				.setContent(new Intent(this, tab));
		tabs.addTab(spec);
		tablst.add(position, name);
		list.add(position, spec);
	}

	public void refreshConversationsTab() {
		try {
			LcApplication app = (LcApplication) getApplication();
			counter = Chats.getInstance().getUnreadCount();
			current_tab = tabs.getCurrentTab();
			tabs.setCurrentTab(0);
			list.remove(2);
			addTab(Chats.class, this.getResources().getString(R.string.chat),
					R.drawable.tab_chats, 2, counter, Chats.getInstance()
							.getTransfer());
			list.remove(3);
			if (app.getBlocked()) {
				try {
					ContactListModel.getInstance().setAllContactsOffline();
				} catch (Exception e) {
				}
				addTab(Profile.class,
						this.getResources().getString(R.string.profile),
						R.drawable.tab_profile, 3, -1, false);
			} else {
				addTab(Profile.class,
						this.getResources().getString(R.string.profile),
						R.drawable.tab_profile, 3, 0, false);
			}
			tabs.clearAllTabs();
			Iterator<TabHost.TabSpec> iter = list.iterator();
			while (iter.hasNext()) {
				tabs.addTab(iter.next());
			}
			tabs.setCurrentTab(current_tab);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onTabChanged(String tabId) {
		String chats = this.getResources().getString(R.string.chat);
		if (tabId.equals(chats) && new_message) {
			tabs.setCurrentTab(0);
			counter = 0;
			this.refreshConversationsTab();
			tabs.setCurrentTab(2);
		}
		if (tabId.equals(chats)) {
			Chats.getInstance().setRequestCode(0);
			Chats.getInstance().handler.post(Chats.getInstance());
		}
	}

	public void run() {
		refreshConversationsTab();
	}

	@Override
	public void onPause() {
		super.onPause();
		this.setAppState(APP_MINIMIZED);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.setAppState(APP_ACTIVE);
	}

	public int getAppState() {
		return appState;
	}

	public void setAppState(int state) {
		this.appState = state;
	}

	public boolean getLoggedIn() {
		return loggedin;
	}

	public void setLoggedIn(boolean sw) {
		this.loggedin = sw;
	}

	public void clearList() {
		this.list.clear();
	}
}
