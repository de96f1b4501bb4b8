/*
 * Retrofit declaration of the live chat REST endpoints used by LiveChatClient. Every path starts
 * with "/", so it resolves against the root of the base URL host and drops any path the base URL
 * carries. Most calls return RxJava Observables. postTicket returns a Call, which the client
 * executes synchronously.
 */
package com.quamelio.lc2.livechat2.api.retrofit.interfaces;

import com.quamelio.lc2.foundation.models.CannedEntryModel;
import com.quamelio.lc2.livechat2.api.responses.ChatHistoryResponse;
import com.quamelio.lc2.livechat2.api.responses.ExchangeTokenResponse;
import com.quamelio.lc2.livechat2.api.responses.RegisterTicketResponse;
import com.quamelio.lc2.livechat2.api.responses.TicketsResponse;

import rx.Observable;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LiveChatService {


    /**
     * Form-encoded POST: the token travels in the request body as the "token" field, not in the
     * URL.
     */
    @FormUrlEncoded
    @POST("/v2/authorize/oauth/google/exchange_token")
    Observable<ExchangeTokenResponse> exchangeToken(
             @Field("token") String token
    );

    @GET("/canned_responses")
    Observable<ArrayList<CannedEntryModel>> getCannedResponses(@Query("group[]")int[] group);

    @POST("/dashboard/register_ticket")
    Observable<RegisterTicketResponse> registerTicket();

    @GET("/tickets/summary_count")
    Observable<TicketsResponse> getTicketsCount();

    /**
     * date_from and date_to are sent as the preformatted yyyy-MM-dd strings built by
     * LiveChatClient.
     */
    @GET("/chats")
    Observable<ChatHistoryResponse> getChatHistory(
                @Query("visitor_id") String visitorId,
                @Query("date_from") String dateFrom,
                @Query("date_to") String dateTo);

    @FormUrlEncoded
    @POST("/tickets")
    Call<ResponseBody> postTicket(
            @Field("requester[mail]") String requestersMail,
            @Field("requester[name]") String requestersName,
            @Field("assignee[id]") String agentID,
            @Field("subject") String subject,
            @Field("message") String message,
            @Field("group[]") int[] groups
    );
}
