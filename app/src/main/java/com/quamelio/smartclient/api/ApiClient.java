package com.quamelio.smartclient.api;

import android.text.TextUtils;

import com.quamelio.lc2.foundation.api.NetworkUtils;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.smartclient.api.repos.ApplicationRepo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * Licence API: the properties of the licence an LC2 access token belongs to, read with Gson. The
 * address is the smart client's "endpoint" setting (ApplicationRepo), or the LC2 REST API
 * (MyProfileRepo.API_URL) while that is empty.
 */
public enum ApiClient {
    INSTANCE;

    /**
     * Runs asynchronously. A null region asks the address itself; a region (from an HTTP 421
     * answer's "region") asks that region's host, e.g. "api-fra.…" for "fra".
     */
    public void getLicenceProperties(String lc2AccessToken, Callback<LicenceProperties> callback, String region) {
        String endpoint = ApplicationRepo.getInstance().getEndpoint();
        String baseUrl = NetworkUtils.buildRegionalUrl(TextUtils.isEmpty(endpoint) ? MyProfileRepo.API_URL : endpoint, region);
        new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LicenceService.class)
                .getLicenceProperties("Bearer " + lc2AccessToken)
                .enqueue(callback);
    }

    interface LicenceService {

        @GET("/licence/properties")
        Call<LicenceProperties> getLicenceProperties(@Header("Authorization") String authorization);
    }
}
