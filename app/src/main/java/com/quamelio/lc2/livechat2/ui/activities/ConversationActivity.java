/*
 * Hosts ConversationFragmentImpl in a toolbar layout with a back arrow. It registers as the in-app
 * notification listener only between onResume and onPause, so sounds play only while the screen is
 * in front. A new intent for another visitor restarts the screen.
 */
package com.quamelio.lc2.livechat2.ui.activities;

import android.content.Intent;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.activities.SimpleFragmentActivity;
import com.quamelio.lc2.foundation.notifications.Notifications;
import com.quamelio.lc2.livechat2.ui.fragments.ConversationFragmentImpl;
import com.quamelio.lc2.livechat2.ui.viewmodels.InAppNotifications;

public class ConversationActivity extends SimpleFragmentActivity<ConversationFragmentImpl> implements InAppNotifications.InAppNotificationsListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_with_toolbar;
    }

    @Override
    protected boolean hasBackArrow() {
        return true;
    }

    @Override
    public void assignViews() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() still returns the intent the activity was started with, since setIntent is
        // never called. An intent for the same visitor is ignored; a different visitor finishes
        // this instance and starts a new one with the new intent.
        final String visitorId = getIntent().getStringExtra("extra_visitor_id");
        final String newVisitorId = intent.getStringExtra("extra_visitor_id");
        if (!visitorId.equals(newVisitorId)) {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, and registered after super.onResume, so the listener is
        // set only while the activity is resumed.
        InAppNotifications.INSTANCE.setInteractorListener(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        InAppNotifications.INSTANCE.setInteractorListener(this);
    }

    @Override
    public void playSoundNotification(int soundType) {
        Notifications.playSound(this, soundType);
    }

    @Override
    public ConversationFragmentImpl newFragmentInstance() {
        return ConversationFragmentImpl.newInstance();
    }
}
