/*
 * Builds one shared HTTP and JSON setup and runs each live chat API call through it, with
 * getService making a fresh service proxy per call. A network interceptor reads the login and API
 * key from MyProfileRepo on every request, so new credentials apply without rebuilding anything.
 * exchangeToken, getChatHistory and registerTicket return cold Observables that the caller must
 * subscribe to. getCannedResponses and getTicketsCount subscribe themselves on new threads and
 * write their results into CannedRepoImpl and MyProfileRepo. postTicket blocks the calling thread
 * until the response arrives.
 */
package com.quamelio.lc2.livechat2.api.retrofit;

import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quamelio.lc2.foundation.api.repo.CannedRepoImpl;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.foundation.models.CannedEntryModel;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.foundation.rx.retry.RetryBuilder;
import com.quamelio.lc2.foundation.time.Delay;
import com.quamelio.lc2.livechat2.api.model.TicketModel;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.responses.ChatHistoryResponse;
import com.quamelio.lc2.livechat2.api.responses.ExchangeTokenResponse;
import com.quamelio.lc2.livechat2.api.responses.RegisterTicketResponse;
import com.quamelio.lc2.livechat2.api.responses.TicketsResponse;
import com.quamelio.lc2.livechat2.api.retrofit.interfaces.LiveChatService;
import com.quamelio.lc2.livechat2.ui.activities.LcActivity;

import rx.Observable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.schedulers.Schedulers;

/**
 * Enum singleton holding one Retrofit builder. The base URL is read from the profile for every
 * service, so a region set after login reaches this client.
 */
public enum LiveChatClient {

    INSTANCE;

    /**
     * In seconds; used for both the connect and the read timeout.
     */
    private static final long REQUEST_TIMEOUT = 15;
    /**
     * Kept unbuilt so that getService can set the base URL just before each build.
     */
    private final Retrofit.Builder restAdapter;

    LiveChatClient() {
        final OkHttpClient.Builder okhttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .addNetworkInterceptor(chain -> {
                    // Read per request rather than once, so a later login or key change reaches
                    // requests sent afterwards.
                    String username = MyProfileRepo.INSTANCE.getLogin();
                    String key = MyProfileRepo.INSTANCE.getApiKey();

                    Request.Builder request = chain.request().newBuilder();
                    // If either value is empty, the request goes out with neither the
                    // Authorization nor the X-API-Version header.
                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(key)) {
                        String base = username + ":" + key;
                        // Basic auth over "login:key", for example "a:b" becomes "Basic YTpi".
                        // NO_WRAP keeps the header on one line, and getBytes uses the platform
                        // default charset.
                        String authHeader = "Basic " + Base64.encodeToString(base.getBytes(), Base64.NO_WRAP);
                        request.addHeader("X-API-Version", "2").addHeader("Authorization", authHeader);
                    }
                    return chain.proceed(request.build());
                })
                .readTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS);

        // Responses are decoded with the application's shared ObjectMapper from JsonMapper.
        restAdapter = new Retrofit.Builder()
                .client(okhttpClientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(JsonMapper.INSTANCE.getObjectMapper()));
    }

    private LiveChatService getService() {
        // Each call sets the base URL on the shared builder and builds a new Retrofit instance, so
        // a region set in the profile applies from the next call on.
        return restAdapter.baseUrl(new LiveChatEndpoint().url()).build().create(LiveChatService.class);
    }

    public Observable<ExchangeTokenResponse> exchangeToken(String token) {
        return getService().exchangeToken(token);
    }

    /**
     * Fire and forget: groups are sent in chunks of 50, so 120 groups make three requests of 50,
     * 50 and 20. Each chunk is copied to an int[] for the repeated group[] query. retryWhen sits
     * after flatMap, so a failure resubscribes from Observable.from and requests every chunk
     * again, including ones already delivered. Errors left after the retries are only logged, and
     * the caller gets no signal.
     */
    public void getCannedResponses(ArrayList<Integer> groups) {
        Observable.from(groups)
                .buffer(50)
                .flatMap(groupChunk -> {
                    int[] groupsArrays = new int[groupChunk.size()];
                    for (int i = 0; i < groupChunk.size(); i++) {
                        groupsArrays[i] = groupChunk.get(i);
                    }
                    return getService().getCannedResponses(groupsArrays);
                }).retryWhen(RetryBuilder.any().max(3)
                .delay(Delay.linear(TimeUnit.MILLISECONDS, 2000, 100, 2))
                .build())
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new BackPressureSubscriber<ArrayList<CannedEntryModel>>(){

                    @Override
                    public void onError(Throwable e) {
                        Logger.logError("error: " + e);
                    }

                    @Override
                    public void onNext(ArrayList<CannedEntryModel> cannedEntryModels) {
                        // Runs on a new thread, not the main thread; each entry of a chunk is
                        // added to the canned repo one by one.
                        for (CannedEntryModel entry : cannedEntryModels){
                            CannedRepoImpl.getInstance().add(entry);
                        }
                        super.onNext(cannedEntryModels);
                    }
                });
    }

    public Observable<ChatHistoryResponse> getChatHistory(String visitorId, long dateFrom, long dateTo) {
        // Only the day is sent, taken in the device's default time zone, so epoch millis 0 gives
        // "1970-01-01" in UTC but the previous day west of UTC. A new formatter per call means no
        // SimpleDateFormat instance is shared between threads.
        SimpleDateFormat restDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String from = restDateFormat.format(new Date(dateFrom));
        String to = restDateFormat.format(new Date(dateTo));
        return getService().getChatHistory(visitorId, from, to);
    }

    public void getTicketsCount() {
        getService().getTicketsCount()
                .retryWhen(RetryBuilder.any()
                        .max(3)
                        .delay(Delay.linear(TimeUnit.MILLISECONDS, 2000, 100, 2))
                        .build())
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new BackPressureSubscriber<TicketsResponse>(){

                    @Override
                    public void onError(Throwable e) {
                        Logger.logError("error: " + e);
                    }

                    @Override
                    public void onNext(TicketsResponse response) {
                        // Open and unassigned are summed, for example 3 + 2 = 5. Only a changed
                        // total updates the profile, marks it dirty and broadcasts a refresh, so
                        // an unchanged count triggers no redraw.
                        int newTicketsCount = response.getOpenTickets() + response.getUnassignedTickets();
                        if (MyProfileRepo.INSTANCE.getTicketsCount() != newTicketsCount) {
                            MyProfileRepo.INSTANCE.setTicketsCount(newTicketsCount);
                            MyProfileRepo.INSTANCE.setDirty(true);
                            LcActivity.broadcastRefresh();
                        }
                        super.onNext(response);
                    }
                });
    }

    public ResponseBody postTicket(TicketModel ticket) throws IOException {
        // Synchronous execute(), so this must run off the main thread. It throws IOException only
        // for network failures; a non-2xx response returns normally, and body() is then null.
        return getService().postTicket(ticket.getRequesterEmail(), ticket.getRequesterName(), ticket.getAssigneeId(),
                                       ticket.getSubject(), ticket.getMessage(), ticket.getGroups()).execute().body();
    }

    public Observable<RegisterTicketResponse> registerTicket() {
        return getService().registerTicket();
    }

    /**
     * Resolves the base URL from the profile. When no URL is stored, it records a non-fatal
     * exception in Crashlytics and falls back to a fixed default host.
     */
    private class LiveChatEndpoint {

        public HttpUrl url() {
            String apiUrl = MyProfileRepo.INSTANCE.getApiUrl();
            if(TextUtils.isEmpty(apiUrl)) {
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("No API url in profile model."));
                return HttpUrl.parse("https://api.livechatinc.com");
            } else {
                // HttpUrl.parse returns null for a string that is not a valid http or https URL.
                return HttpUrl.parse(apiUrl);
            }
        }
    }
}
