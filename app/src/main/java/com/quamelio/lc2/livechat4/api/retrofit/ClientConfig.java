package com.quamelio.lc2.livechat4.api.retrofit;

/**
 * rest client config file
 */
public interface ClientConfig {

    /**
     * Same number of seconds the clients pass to their timeouts.
     */
    long REQUEST_TIMEOUT = 15;
}
