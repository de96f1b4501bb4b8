/*
 * Declares one GET endpoint that loads the canned response entries as an Observable list.
 */
package com.quamelio.lc2.livechat4.api.retrofit;

import com.quamelio.lc2.foundation.models.CannedEntryModel;

import rx.Observable;

import java.util.List;

import retrofit2.http.GET;

public interface ApiService {

    @GET("api/canned_responses.json")
    Observable<List<CannedEntryModel>> cannedResponses();

}
