/*
 * Builds a single Retrofit client for the LC4 API and exposes its canned-responses call as an
 * RxJava Observable. The base URL comes from the "lc4_api_url" setting in LcPrefs, or the built-in
 * endpoint, and is read once, when getInstance first builds the client, so later changes need a
 * new process.
 */
package com.quamelio.lc2.livechat4.api.retrofit;

import android.content.Context;

import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.foundation.models.CannedEntryModel;
import com.quamelio.lc2.livechat2.LiveChatApplication;

import rx.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ApiClient {
    /**
     * Built lazily by getInstance; the synchronized method stops two first callers from each
     * building a client.
     */
    private static ApiClient INSTANCE = null;

    private static final String endpoint = "https://lc4.labs.chatvendor.example/";
    /**
     * The "lc4_api_url" setting in LcPrefs points the API elsewhere; by default it is the above.
     */
    private static final String SETTING_ENDPOINT = "lc4_api_url";
    private final ApiService service;

    private ApiClient() {

        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS);

        // Retrofit rejects a base URL that does not end with "/", including one read from the
        // setting.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(LiveChatApplication.getInstance().getApplicationContext()
                        .getSharedPreferences("LcPrefs", Context.MODE_PRIVATE).getString(SETTING_ENDPOINT, endpoint))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(JsonMapper.INSTANCE.getObjectMapper()))
                .client(builder.build())
                .build();

        service = retrofit.create(ApiService.class);
    }

    /**
     * invoke to initialize real client
     *
     * @return real client
     */
    public synchronized static ApiClient getInstance() {
        if (INSTANCE == null) {
            // Requires LiveChatApplication to exist already, since the constructor reads its
            // preferences.
            INSTANCE = new ApiClient();
        }
        return INSTANCE;
    }

    public Observable<List<CannedEntryModel>> cannedResponses() {
        return service.cannedResponses();
    }
}
