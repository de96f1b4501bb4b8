package com.quamelio.lc2.livechat4.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of the sso/signin call, written by the Jackson converter as {"login": …, "password": …}.
 */
public class LoginRequest {

    @JsonProperty("login")
    private final String login;
    @JsonProperty("password")
    private final String password;

    public LoginRequest(String login, String password) {
        this.login = login;
        this.password = password;
    }
}
