/*
 * Main screen where a bottom bar of tabs drives a FragmentNavigator, which swaps tab fragments
 * into fragment_container. The presenter built in initializePresenter works with the view methods
 * setupTabs, updateCount, updateMenu and resolveIntent. Tab positions map to screen kinds, which
 * are recorded in ApplicationStatusRepo on resume and on each new tab selection. The in-app sound
 * mode is copied from MyProfileRepo into ApplicationRepoImpl on pause and back on resume. The
 * activity is the in-app notification listener only while resumed.
 */
package com.quamelio.lc2.livechat2.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.activities.BasePresenterActivity;
import com.quamelio.lc2.compkit.navigations.FragmentNavigator;
import com.quamelio.lc2.compkit.navigations.FragmentNavigatorAdapter;
import com.quamelio.lc2.compkit.view.bottombar.BottomBar;
import com.quamelio.lc2.compkit.view.bottombar.BottomBarBadge;
import com.quamelio.lc2.compkit.view.bottombar.OnMenuTabClickListener;
import com.quamelio.lc2.foundation.api.repo.ApplicationRepoImpl;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.models.ScreenInfo;
import com.quamelio.lc2.foundation.notifications.Notifications;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.ui.activities.interfaces.MainActivity;
import com.quamelio.lc2.livechat2.ui.interactors.AgentInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.ChatInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.LoginInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.VisitorInteractor;
import com.quamelio.lc2.livechat2.ui.presenters.MainActivityPresenterImpl;
import com.quamelio.lc2.livechat2.ui.viewmodels.InAppNotifications;
import com.quamelio.lc2.livechat2.ui.viewmodels.TabsConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivityImpl extends BasePresenterActivity<MainActivityPresenterImpl> implements MainActivity, InAppNotifications.InAppNotificationsListener {

    private BottomBar bottomBar;
    private Menu menu;
    private FragmentNavigator navigator;

    /**
     * Badges are created lazily per tab position and then reused, so each tab has at most one
     * badge.
     */
    Map<Integer, BottomBarBadge> badges = new HashMap<>();

    // tab positions: 0 = chats, 1 = visitors, 2 = profile
    private void updateScreen() {
        // Any position other than 0, 1 or 2 leaves the recorded screen unchanged.
        if (navigator.getCurrentPosition() == 0) {
            ApplicationStatusRepo.INSTANCE.setCurrentScreen(ScreenInfo.chats());
        } else if (navigator.getCurrentPosition() == 2) {
            ApplicationStatusRepo.INSTANCE.setCurrentScreen(ScreenInfo.profile());
        } else if (navigator.getCurrentPosition() == 1) {
            ApplicationStatusRepo.INSTANCE.setCurrentScreen(ScreenInfo.visitors());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // The navigator and bottom bar each restore their own state from savedInstanceState;
            // position 0 is the default, which updateScreen treats as chats.
            navigator = new FragmentNavigator(getSupportFragmentManager(), new FragmentAdapter(), R.id.fragment_container);
            navigator.setDefaultPosition(0);
            navigator.onCreate(savedInstanceState);

            bottomBar = BottomBar.attach(findViewById(R.id.root_view), savedInstanceState);

            bottomBar.useDarkTheme();
            bottomBar.setActiveTabColor(getColorCompat(android.R.color.white));

            // Runs last, so navigator and bottomBar are already set if the presenter calls view
            // methods that use them, such as setupTabs or resolveIntent.
            getPresenter().onLoad(getIntent());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept for updateMenu; true is returned without inflating anything, and the field stays
        // null until the framework calls this.
        this.menu = menu;
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
            // Neither super nor setIntent is called here; the new intent is handled directly.
            resolveIntent(intent);
    }

    @Override
    protected void onPause() {
        InAppNotifications.INSTANCE.setInteractorListener(null);

        // Writes the profile's notification mode into the application repo before pausing;
        // onResume copies it back the other way.
        ApplicationRepoImpl.getInstance().setInAppSoundsMode(MyProfileRepo.INSTANCE.getInAppNotificationsMode());

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyProfileRepo.INSTANCE.setInAppNotificationsMode(ApplicationRepoImpl.getInstance().getInAppSoundsMode());

        InAppNotifications.INSTANCE.setInteractorListener(this);

        updateScreen();
        // Tells the presenter the visible position on every resume, not only on tab clicks.
        getPresenter().onScrolled(navigator.getCurrentPosition());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

            navigator.onSaveInstanceState(outState);
            bottomBar.onSaveInstanceState(outState);

    }

    @Override
    public void onStartAcceptingChats() {
        getPresenter().startAcceptingChats();
    }

    @Override
    public void playSoundNotification(int soundId) {
        // getContext returns this activity, so the check always passes.
        if (getContext() != null)
            Notifications.playSound(MainActivityImpl.this, soundId);
    }

    @Override
    public void resolveIntent(Intent intent) {
        Logger.logDebug("resolveIntent:" + intent.getDataString());

        if (intent.getExtras() != null) {

            if (intent.hasExtra("extra_visitor_tabs")) {
                // Selects position 1, the visitors tab.
                bottomBar.selectTabAtPosition(1, true);
            }

            if (intent.hasExtra("extra_visitor_id")) {
                getPresenter().openConversation(intent.getStringExtra("extra_visitor_id"));
            }

        }
        // Clearing the activity's intent means getIntent() returns null from here on.
        setIntent(null);
    }

    @Override
    public void setupTabs(List<TabsConfiguration> tabs) {
        // Reselecting a tab re-shows its fragment and notifies the presenter but, unlike a new
        // selection, does not update the recorded screen.
        bottomBar.setItemsFromMenu(R.menu.main_tabs, new OnMenuTabClickListener() {
            @Override
            public void onMenuTabReSelected(int menuItemId) {
                int position = TabsConfiguration.getPosition(menuItemId);
                navigator.showFragment(position);
                getPresenter().onScrolled(position);
            }

            @Override
            public void onMenuTabSelected(int menuItemId) {
                int position = TabsConfiguration.getPosition(menuItemId);
                navigator.showFragment(position);
                getPresenter().onScrolled(position);
                updateScreen();
            }
        });
        updateScreen();

    }

    @Override
    public void updateCount(int position, int count) {
        // Example: the first updateCount(1, 4) creates a badge showing 4 on tab 1. A later
        // updateCount(1, 0) hides that same badge and stops it reappearing when the tab is
        // unselected.
        BottomBarBadge badge = badges.get(position);
        if (badge == null) {
            badge = bottomBar.makeBadgeForTabAt(position, count);
            badges.put(position, badge);
        }

        if (count > 0) {
            badge.show();
            badge.setAutoShowAfterUnSelection(true);
            badge.setCount(count);
        } else {
            badge.setAutoShowAfterUnSelection(false);
            badge.hide();
        }
    }

    @Override
    public void updateMenu(TabsConfiguration item) {
        item.updateMenu(menu);
    }

    @Override
    public MainActivityPresenterImpl initializePresenter() {
        // Each presenter instance gets a fresh set of interactors.
        return new MainActivityPresenterImpl(
                new ChatInteractor(),
                new VisitorInteractor(),
                new NavigationInteractor(),
                new LoginInteractor(),
                new AgentInteractor()
        );
    }

    @Override
    public void assignViews() {

    }

    @Override
    public Activity getContext() {
        return MainActivityImpl.this;
    }


    /**
     * Every answer comes from TabsConfiguration's static data, so the tab count, fragments and
     * tags all follow that configuration.
     */
    public class FragmentAdapter implements FragmentNavigatorAdapter {

        @Override
        public int getCount() {
            return TabsConfiguration.size();
        }

        @Override
        public Fragment onCreateFragment(int position) {
            return TabsConfiguration.newFragmentInstance(position);
        }

        @Override
        public String getTag(int position) {
            return TabsConfiguration.getTag(position);
        }


    }
}
