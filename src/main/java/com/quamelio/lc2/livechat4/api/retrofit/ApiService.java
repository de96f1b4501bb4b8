package com.quamelio.lc2.livechat4.api.retrofit;

import com.quamelio.lc2.foundation.models.CannedEntryModel;

import h.f_2;

import java.util.List;

import retrofit2.http.GET;

public interface ApiService {

    /**
     * Resolved against the base URL that ApiClient gives Retrofit.
     */
    @GET("api/canned_responses.json")
    f_2<List<CannedEntryModel>> cannedResponses();

}
