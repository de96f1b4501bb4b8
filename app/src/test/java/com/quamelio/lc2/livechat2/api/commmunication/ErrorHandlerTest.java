/*
 * Feeds raw gateway error lines to the static ErrorHandler.handleError and checks what they change
 * in shared singletons: the auto-login flag, the events listener, the stored error reason, the
 * socket's internal error cause and the profile's API URL. Each test runs LiveChatApplication init
 * again first, so the handler reaches the listener that counts invalid-token calls.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.livechat2.LC2AppEventsListener;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The gateway's error lines: token errors end auto-login and report their reason, connection
 * errors of the servers behind the gateway are kept as the cause, and a region answer moves the
 * profile to that region.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    /**
     * Counts calls to onInvalidTokenLoginError. Each test gets a new instance that starts at zero,
     * so one revoked-token line must give exactly 1.
     */
    private int invalidTokens;

    @Before
    public void initialise() {
        LiveChatApplication.getInstance().init(RuntimeEnvironment.getApplication(), new LC2AppEventsListener() {
            public boolean isUsingLiveChat2() { return true; }
            public void onInvalidTokenLoginError() { invalidTokens++; }
            public void onLC2UserLoggedOut(Activity activity) { }
            public void onUserMigratingToLC3(Activity activity, String organizationId, String groupId) { }
        });
    }

    @Test
    public void aRevokedTokenEndsAutoLoginAndReportsTheReason() {
        // Auto-login is switched on first, so a false value read afterwards can only come from the
        // handler.
        LC4ApplicationRepoImpl.getInstance().setAutoLogin(true);
        ErrorHandler.handleError("{\"error\":\"login_failed\",\"details\":\"revoked_token\"}");
        // toBlocking().first() waits for the first value of the flag's observable, which is its
        // current setting.
        assertFalse(LC4ApplicationRepoImpl.getInstance().getAutoLogin().toBlocking().first());
        assertEquals(1, invalidTokens);
        assertEquals("revoked_token", ApplicationStatusRepo.INSTANCE.getErrorReason());
    }

    @Test
    public void aConnectionErrorBehindTheGatewayIsKeptAsTheCause() {
        ErrorHandler.handleError("{\"error\":\"internal\",\"details\":\"lc_conn_error\"}");
        assertEquals("lc_conn_error", SocketWrapperImpl.getInstance().getDetailedInternalErrorCause());
    }

    @Test
    public void aRegionAnswerMovesTheProfileToTheRegion() {
        // The gateway address goes into the LcPrefs preferences before the region answer is
        // handled. commit writes synchronously, so the handler can already read it.
        RuntimeEnvironment.getApplication().getSharedPreferences("LcPrefs", 0).edit().putString("gateway", "ws://127.0.0.1:9").commit();
        ErrorHandler.handleError("{\"error\":\"misdirected\",\"details\":\"wrong_region_or_region_not_found\",\"region\":\"eu\"}");
        // The region field eu is expected to end up inside the API host name.
        assertEquals("https://api-eu.livechatinc.com", MyProfileRepo.INSTANCE.getApiUrl());
    }
}
