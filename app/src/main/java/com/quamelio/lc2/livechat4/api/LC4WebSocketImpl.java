package com.quamelio.lc2.livechat4.api;

import com.quamelio.lc2.foundation.api.LiveChatSocket;
import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.helpers.CookieHelper;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat4.api.analytics.Lc4Analytics;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4RequestRepoImpl;
import com.quamelio.lc2.livechat4.api.request.LC4BaseRequest;
import com.quamelio.lc2.livechat4.api.respones.LC4BaseResponse;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import org.json.JSONException;

import rx.Observable;
import rx.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * The LC4 socket: a WebSocket to the address given to SocketWrapperImpl.setConfiguration, opened
 * with the cookie that sign-in stored. Each text message is one LC4BaseResponse frame, decoded and
 * applied to the LC4 repos. Requests to keep wait in LC4RequestRepoImpl for their ack; a message
 * that can't be written, or is still unacked when the socket drops, turns to an error.
 */
public class LC4WebSocketImpl extends LiveChatSocket {

    private volatile WebSocket webSocket;

    private final WebSocketAdapter listener = new WebSocketAdapter() {
        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
            Lc4Analytics.socketConnectionOpened();
            callback.connected();
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) {
            receive(text);
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                                   WebSocketFrame clientCloseFrame, boolean closedByServer) {
            Lc4Analytics.socketConnectionClosed();
            LC4RequestRepoImpl.getInstance().disconnected();
            callback.disconnected();
        }
    };

    /**
     * As the LC2 socket's handshake does, a logged-out or failed user state moves to logging, so the
     * socket wrapper keeps this socket open.
     */
    @Override
    public void connect(String url) {
        super.connect(url);
        int userState = ApplicationStatusRepo.INSTANCE.getCurrentUserState();
        if (userState == 3 || userState == 5) {
            ApplicationStatusRepo.INSTANCE.logging();
        }
        removeFromLifeCycle(SENDER_SUBSCRIPTION);
        addToLifeCycle(SENDER_SUBSCRIPTION, senderSubject.subscribe(this::write, Logger::log));
        removeFromLifeCycle(SOCKET_SUBSCRIPTION);
        addToLifeCycle(SOCKET_SUBSCRIPTION, Observable.fromCallable(() -> open(url))
                .subscribeOn(Schedulers.io())
                .subscribe(socket -> {
                }, error -> {
                    Lc4Analytics.socketConnectionError(String.valueOf(error.getMessage()));
                    callback.disconnected();
                }));
    }

    private WebSocket open(String url) throws Exception {
        WebSocket socket = new WebSocketFactory().createSocket(url, TIMEOUT_IN_MILISECONDS);
        List<String> cookies = CookieHelper.getCookies(LC4ApplicationRepoImpl.getInstance().getCookies()).toBlocking().first();
        if (!cookies.isEmpty() && cookies.get(0) != null) {
            socket.addHeader("Cookie", cookies.get(0));
        }
        socket.addListener(listener);
        webSocket = socket;
        return socket.connect();
    }

    private void write(Request request) {
        WebSocket socket = webSocket;
        if (socket != null && socket.isOpen()) {
            Logger.logOutgoingMessage(request);
            socket.sendText(request.getData());
            callbackSubject.onNext(new Tuple<>(request, Request.SENT));
        } else if (request instanceof LC4BaseRequest && ((LC4BaseRequest) request).isPersist()) {
            ((LC4BaseRequest) request).setStatus(Request.ERROR);
            LC4RequestRepoImpl.getInstance().changed((LC4BaseRequest) request);
        } else {
            callbackSubject.onNext(new Tuple<>(request, Request.ERROR));
        }
    }

    /**
     * Requests to keep are stored before they go out, so they show as pending and their ack
     * finds them.
     */
    @Override
    public Observable<Integer> send(Request request) {
        if (request instanceof LC4BaseRequest && ((LC4BaseRequest) request).isPersist()) {
            LC4RequestRepoImpl.getInstance().add((LC4BaseRequest) request);
        }
        return super.send(request);
    }

    @Override
    public void receive(String message) {
        Logger.logIncomingMessage(message);
        try {
            JsonMapper.INSTANCE.fromJson(message, LC4BaseResponse.class).apply();
        } catch (JSONException e) {
            Logger.log(e);
        }
    }

    @Override
    public void disconnect() {
        super.disconnect();
        WebSocket socket = webSocket;
        if (socket != null) {
            socket.disconnect();
        }
    }

    @Override
    public boolean isClosed() {
        WebSocket socket = webSocket;
        return socket == null || !socket.isOpen();
    }

    /**
     * The LC4 socket stays open while no screen is shown.
     */
    @Override
    public void screenTimeOut() {
    }
}
