/*
 * Drives sign-in: it stores an access token, points the socket wrapper at a gateway, starts the
 * transport service and returns the repository's login-status stream. Error reasons reported by
 * the application status repository are turned into string resource ids through a fixed map, with
 * a generic message as the fallback. Auto-login and the access token live in the LC4 application
 * repository and are read with blocking calls.
 */
package com.quamelio.lc2.livechat2.ui.interactors;

import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.foundation.api.TransportService;
import com.quamelio.lc2.foundation.api.WebSocketImpl;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat4.api.models.entities.EntityModel;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.util.HashMap;
import java.util.Map;

public class LoginInteractor {

    /**
     * Package-private, so other classes in this package can read it.
     */
    static final int DEFAULT_PORT_NUMBER = 443;
    /**
     * Reason keys used in the error map below, also available to callers comparing
     * getErrorReason().
     */
    public static final String WRONG_PASSWORD = "wrong_password";
    public static final String MIGRATED_TO_LC3 = "license_migrated_to_lc3";
    public static final String REVOKED_TOKEN = "revoked_token";
    public static final String SERVER_UNREACHABLE = "server_unreachable";
    public static final String EXPIRED_MALFORMED_TOKEN = "expired_or_malformed_token";

    /**
     * Many reasons share the generic message. Example: "2fa" gives msg_google_2fa,
     * "lc_conn_timeout" gives internal_server_errors, and "anti_flood" gives msg_5001f.
     */
    private static final Map<String, Integer> ERROR_MESSAGES_IDS = new HashMap<String, Integer>() {{
        put("wrong_password", R.string.msg_5001f);
        put("license_expired", R.string.msg_5004f);
        put("ip_not_allowed", R.string.msg_5006f);
        put("too_many_agents", R.string.msg_5007f);
        put("2fa", R.string.msg_google_2fa);
        put("anti_flood", R.string.msg_5001f);
        put("message_format", R.string.msg_5001f);
        put("license_cache_missing", R.string.msg_5001f);
        put("operator_cache_missing", R.string.msg_5001f);
        put("wrong_gateway_securitykey", R.string.msg_5001f);
        put(MIGRATED_TO_LC3, R.string.msg_5001f);
        put(REVOKED_TOKEN, R.string.msg_5001f);
        put(SERVER_UNREACHABLE, R.string.server_unreachable);
        put(EXPIRED_MALFORMED_TOKEN, R.string.expired_malformed_token);
        put("gis_server_unreachable", R.string.internal_server_errors);
        put("lc_conn_error", R.string.internal_server_errors);
        put("lc_conn_timeout", R.string.internal_server_errors);
        put("lc_server_unreachable", R.string.internal_server_errors);
        put("oauth_server_unreachable", R.string.internal_server_errors);
    }};


    public Observable<Integer> login() {
        // The transport starts at call time, before anyone subscribes to the returned status
        // stream.
        TransportService.start(LiveChatApplication.getInstance().getApplicationContext());
        return getLoginStatus();
    }

    public Observable<Integer> loginLiveChat2(final String accessToken) {
        final LC4ApplicationRepoImpl repo = LC4ApplicationRepoImpl.getInstance();

        // Each subscription repeats the whole sequence. The token is stored first, so it is in
        // place before the socket is configured and the transport is started.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                repo.setAccessToken(accessToken);
                subscriber.onNext(accessToken);
            }
        }).switchMap(new Func1<String, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(String status) {
                // The gateway URL comes from the profile for this key, and a new WebSocketImpl is
                // created on every run.
                SocketWrapperImpl.getInstance().setConfiguration(MyProfileRepo.INSTANCE.getGatewayUrl("gateway.messaging.example"), new WebSocketImpl());
                return login();
            }
        });
    }

    public Observable<Integer> getInternetChanges() {
        return ApplicationStatusRepo.INSTANCE.observeSocket();
    }

    public boolean isAutoLogin() {
        // Blocks the calling thread until the stream gives its first value; throws if the stream
        // completes empty.
        return LC4ApplicationRepoImpl.getInstance().getAutoLogin().toBlocking().first();
    }

    public boolean isLoggedIn() {
        return ApplicationStatusRepo.INSTANCE.isLoggedIn();
    }

    public void logOut() {
        ApplicationStatusRepo.INSTANCE.loggingOut();
    }

    public void setAutoLogin(boolean autoLogin) {
        LC4ApplicationRepoImpl.getInstance().setAutoLogin(autoLogin);
    }

    public int getErrorMessageId() {
        // A reason that is not a key of the map, or a missing one, gets the generic message.
        Integer id = ERROR_MESSAGES_IDS.get(ApplicationStatusRepo.INSTANCE.getErrorReason());
        return id != null ? id : R.string.msg_5001f;
    }

    public String getErrorReason() {
        return ApplicationStatusRepo.INSTANCE.getErrorReason();
    }

    /**
     * The same stream that login() returns, without starting the transport.
     */
    public Observable<Integer> getLoginStatus() {
        return ApplicationStatusRepo.INSTANCE.observeUserStatus();
    }

    public String getAccessToken() {
        // Blocks like isAutoLogin until the stored token's first value arrives.
        return LC4ApplicationRepoImpl.getInstance().getAccessToken().toBlocking().first();
    }

    public Observable<EntityModel> getMe() {
        return LC4EntitiesRepoImpl.getInstance().getMe(LC4ApplicationRepoImpl.getInstance());
    }
}
