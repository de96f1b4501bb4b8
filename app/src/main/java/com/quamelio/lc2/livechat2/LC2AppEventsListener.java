/*
 * Callbacks a host passes to LiveChatApplication.init, which stores them and exposes them through
 * a getter.
 */
package com.quamelio.lc2.livechat2;

import android.app.Activity;

public interface LC2AppEventsListener {
    boolean isUsingLiveChat2();

    void onInvalidTokenLoginError();

    void onLC2UserLoggedOut(Activity activity);

    void onUserMigratingToLC3(Activity activity, String organizationId, String groupId);
}
