/*
 * Records analytics events through two analytics facades. License and profile details are filled
 * in from the profile singleton, so callers pass only the values specific to each event.
 */
package com.quamelio.lc2.livechat2.ui.interactors;

import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.analytics.Analytics;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat4.api.analytics.Lc4Analytics;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;

public class AnalyticsInteractor {

    /**
     * Passed to login as basicOrGoogle: false for a basic login, true for a Google login.
     */
    public static final boolean BASIC_LOGIN = false;
    public static final boolean GOOGLE_LOGIN = true;

    public void visitorBanned() {
        Analytics.visitorBanned(MyProfileRepo.INSTANCE.getLicense());
    }

    public void closedSupervisedChat() {
        Analytics.closedSupervisedChat(MyProfileRepo.INSTANCE.getLicense());
    }

    public void loginError(String reason) {
        Analytics.loginError(reason);
    }

    public void logout() {
        Analytics.loggedOut(MyProfileRepo.INSTANCE.getLicense());
    }


    public void login(boolean basicOrGoogle) {
        // Initialization runs first, with the login and environment taken from the profile; only
        // then is the login event sent.
        Analytics.initialize(LiveChatApplication.getInstance().getApplicationContext(),
                MyProfileRepo.INSTANCE.getLogin(), MyProfileRepo.INSTANCE.getEnvironment());

        // The auto-login flag is read with a blocking first(), which waits on the calling thread
        // and throws if that stream ends without a value.
        Analytics.loggedIn(MyProfileRepo.INSTANCE.getLicenseType(), MyProfileRepo.INSTANCE.getLicense(),
                MyProfileRepo.INSTANCE.getPermission(), MyProfileRepo.INSTANCE.getSalesPlan(),
                MyProfileRepo.INSTANCE.getTwoFactor(), basicOrGoogle, LC4ApplicationRepoImpl.getInstance().getAutoLogin().toBlocking().first());
    }

    public void lc4loginError() {
        Lc4Analytics.loginError();
    }

    public void lc4Login() {
        Lc4Analytics.initialize(LiveChatApplication.getInstance().getApplicationContext(), 0);
        Lc4Analytics.loggedIn();
    }

    public void supportChatStarted(String cid) {
        Analytics.supportChatStarted(cid);
    }
}
