/*
 * Sends sign-in and sign-out requests to an authentication base URL read from the LcPrefs shared
 * preferences, carrying session cookies both ways. Each call builds a new Retrofit service with
 * 15-second connect and read timeouts, Jackson conversion through the shared JsonMapper mapper and
 * a ReceivedCookiesInterceptor. Because the URL is read on every call, a changed lc4_sso_url
 * setting applies to the next request. The interceptor attaches the first stored cookie to the
 * outgoing request and hands any Set-Cookie values of the response to the cookie repository.
 */
package com.quamelio.lc2.livechat4.api.retrofit;

import android.content.Context;

import com.quamelio.lc2.foundation.helpers.CookieHelper;
import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;
import com.quamelio.lc2.livechat4.api.request.LoginRequest;

import rx.Observable;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public enum AuthenticationClient {
    INSTANCE;

    /**
     * Nothing is cached here: the OkHttp client, its interceptor and the Retrofit instance are
     * built again on each call.
     */
    private AuthenticationService getAuthService(String authenticationUrl) {

        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new ReceivedCookiesInterceptor());

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(authenticationUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(JsonMapper.INSTANCE.getObjectMapper()))
                .client(builder.build())
                .build();

        return retrofit.create(AuthenticationService.class);
    }

    public Observable<Void> signIn(LoginRequest request) {
        // The Observable comes from Retrofit's RxJava adapter, so the POST is made only when
        // something subscribes to it.
        return getAuthService(getAuthenticationUrl()).signIn(request);
    }

    public Observable<Void> signOut() {
        return getAuthService(getAuthenticationUrl()).signOut();
    }

    /**
     * The "lc4_sso_url" setting in LcPrefs points sign-in elsewhere; by default it is the gateway
     * host as a base URL (Retrofit takes only a scheme and a trailing slash).
     */
    private String getAuthenticationUrl() {
        return LiveChatApplication.getInstance().getApplicationContext()
                .getSharedPreferences("LcPrefs", Context.MODE_PRIVATE).getString("lc4_sso_url", "https://gateway.chatvendor.example/");
    }


    public class ReceivedCookiesInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            final Request originalRequest = chain.request();

            // Blocks this request until the cookie repository's Observable emits; first() takes
            // the first list it emits.
            final List<String> authHeader = CookieHelper.getCookies(LC4ApplicationRepoImpl.getInstance().getCookies())
                    .toBlocking()
                    .first();
            Request.Builder builder = originalRequest.newBuilder();
            // Only the first cookie string is sent; with an empty list the request goes out
            // unchanged.
            if (authHeader.size() > 0) {
                builder.addHeader("Cookie", authHeader.get(0));
            }

            final Request authorizedRequest = builder.build();

            final Response response = chain.proceed(authorizedRequest);

            // Cookies are stored only when the response carries at least one Set-Cookie header, so
            // a response without them leaves the saved cookies as they were.
            if (!response.headers("set-cookie").isEmpty()) {
                // The HashSet drops repeated identical header values before they reach setCookies.
                final HashSet<String> cookies = new HashSet<>();
                for (String content : response.headers("set-cookie")) {
                    cookies.add(content);
                }
                LC4ApplicationRepoImpl.getInstance().setCookies(cookies);
            }
            return response;
        }
    }
}
