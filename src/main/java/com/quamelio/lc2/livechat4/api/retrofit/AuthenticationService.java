package com.quamelio.lc2.livechat4.api.retrofit;

import com.quamelio.lc2.livechat4.api.request.LoginRequest;

import h.f_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthenticationService {

    @POST("sso/account")
    f_2<Void> account();

    /**
     * The body is written by the Jackson converter; the reply body is read as Void.
     */
    @POST("sso/signin")
    f_2<Void> signIn(@Body LoginRequest login);

    @POST("sso/signout")
    f_2<Void> signOut();

}
