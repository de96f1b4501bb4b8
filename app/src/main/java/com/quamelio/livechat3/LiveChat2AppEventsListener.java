/*
 * Receives callbacks from the LiveChat 2 module and answers them using the version stored in
 * LC3ApplicationRepoImpl. Storing -1 makes any value check against 2 fail, so later launches route
 * to SmartClient.
 */
package com.quamelio.livechat3;

import android.app.Activity;
import android.content.Intent;

import com.quamelio.lc2.livechat2.LC2AppEventsListener;
import com.quamelio.livechat3.api.LC3ApplicationRepoImpl;

class LiveChat2AppEventsListener implements LC2AppEventsListener {

    @Override
    public boolean isUsingLiveChat2() {
        return LC3ApplicationRepoImpl.getInstance().getLiveChatVersion() == 2;
    }

    @Override
    public void onInvalidTokenLoginError() {
        // The remembered agent is cleared and the version reset, so the next dispatch does not
        // retry LiveChat 2 with the rejected token.
        LC3ApplicationRepoImpl.getInstance().clearRememberedAgent();
        LC3ApplicationRepoImpl.getInstance().setLiveChatVersion(-1);
    }

    @Override
    public void onUserMigratingToLC3(Activity activity, String login, String lc3SigninToken) {
        LC3ApplicationRepoImpl.getInstance().setLiveChatVersion(-1);
        Intent intent = new Intent(activity, MainDispatcherActivity.class);
        intent.setAction("com.quamelio.livechat3.action.MIGRATION_TO_LC3");
        intent.putExtra("com.quamelio.smartclient.extra.login", login);
        intent.putExtra("com.quamelio.smartclient.extra.lc3_signin_token", lc3SigninToken);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onLC2UserLoggedOut(Activity activity) {
        activity.finish();
    }
}
