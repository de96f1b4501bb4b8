package com.quamelio.livechat3.api.retorfit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Exchanges legacy LiveChat 2 credentials, or a Google id token, for a LiveChat 2 access token at
 * the accounts service. A success is HTTP 299 with the token as the plain-text body. It runs before
 * LiveChat 2 is initialised, so its cookies stay in memory in this client rather than in a repo.
 */
public enum AccountsClient {
    INSTANCE;

    /**
     * Address of the accounts service; the same host the smart client opens as its start page
     * (MainActivityPresenterImpl). The only outside address used here: point it elsewhere, e.g. at
     * a stand-in, before the first request.
     */
    public static String accountsUrl = "https://accounts.chatvendor.example";

    private final InMemoryCookieJar cookieJar = new InMemoryCookieJar();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .build();

    /**
     * Forgets every cookie from earlier requests, so the next request starts a fresh session.
     */
    public void clearCookies() {
        cookieJar.clear();
    }

    /**
     * Runs asynchronously; the callback gets the raw body, which holds the token on HTTP 299.
     */
    public void retrieveLC2AccessToken(String login, String password, Callback<ResponseBody> callback) throws IOException {
        getService().signIn(login, password).enqueue(callback);
    }

    public void retrieveLC2AccessTokenFromIdToken(String googleIdToken, Callback<ResponseBody> callback) {
        getService().signInWithGoogle(googleIdToken).enqueue(callback);
    }

    /**
     * Built per call so the current accountsUrl is used; the cookie jar is shared by all calls.
     */
    private AccountsService getService() {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(accountsUrl)
                .client(client)
                .build();
        return retrofit.create(AccountsService.class);
    }

    interface AccountsService {

        @FormUrlEncoded
        @POST("/")
        Call<ResponseBody> signIn(@Field("email") String login, @Field("password") String password);

        @FormUrlEncoded
        @POST("/")
        Call<ResponseBody> signInWithGoogle(@Field("google_id_token") String googleIdToken);
    }

    /**
     * Keeps cookies for the life of the process; expired ones are dropped when read.
     */
    static class InMemoryCookieJar implements CookieJar {

        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
            for (Cookie cookie : received) {
                // A cookie with the same name, domain and path replaces the stored one.
                Iterator<Cookie> it = cookies.iterator();
                while (it.hasNext()) {
                    Cookie stored = it.next();
                    if (stored.name().equals(cookie.name()) && stored.domain().equals(cookie.domain())
                            && stored.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                cookies.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            final List<Cookie> matching = new ArrayList<>();
            final long now = System.currentTimeMillis();
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() < now) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    matching.add(cookie);
                }
            }
            return matching;
        }

        synchronized void clear() {
            cookies.clear();
        }
    }
}
