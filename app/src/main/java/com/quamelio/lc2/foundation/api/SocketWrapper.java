package com.quamelio.lc2.foundation.api;

import com.quamelio.lc2.foundation.api.requests.Request;

import rx.Observable;

/**
 * Front for a LiveChatSocket supplied through setConfiguration. send returns an Integer observable
 * like LiveChatSocket.send.
 */
public interface SocketWrapper {

    /**
     * {@link Request} encoded to JSON
     *
     * @param body {@link Request} body
     */
    void receive(String body);

    /**
     * Send a {@link Request} to the server.
     *
     * @param request request to be sent
     */
    Observable<Integer> send(final Request request);

    /**
     * Receive an updated socket state.
     *
     * @return An observable that emits the socket state.
     */
    Observable<Integer> observeSocketState();

    void connect();

    int getSocketState();

    void setConfiguration(String socketConfig, LiveChatSocket socket);

    void reconnect();

    void disconnect();

}
