/*
 * Declares the POST endpoints under the sso path for account, sign-in and sign-out, each answered
 * with no response body.
 */
package com.quamelio.lc2.livechat4.api.retrofit;

import com.quamelio.lc2.livechat4.api.request.LoginRequest;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthenticationService {

    @POST("sso/account")
    Observable<Void> account();

    @POST("sso/signin")
    Observable<Void> signIn(@Body LoginRequest login);

    @POST("sso/signout")
    Observable<Void> signOut();

}
