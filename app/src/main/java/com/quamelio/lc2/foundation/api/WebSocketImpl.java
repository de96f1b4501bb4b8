/*
 * Runs the app's WebSocket connection on the neovisionaries client. connect builds the URL,
 * replaces any earlier socket and retries failed attempts, and the listener then installs one
 * sender subscription and one receiver subscription. The sender writes each request from
 * senderSubject as CRLF-terminated text and reports its status on callbackSubject; incoming text
 * is gathered character by character in the shared messageBuffer, split on CRLF, and routed by
 * receive to handlers keyed by message name. Pings arm a 60-second watchdog that reconnects,
 * screenTimeOut may disconnect after 60 seconds in the background, and most failures end in a
 * wrapper reconnect or a login error plus disconnect.
 */
package com.quamelio.lc2.foundation.api;

import android.text.TextUtils;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.exceptions.CannotRetryException;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.foundation.rx.EmptySubscriber;
import com.quamelio.lc2.foundation.rx.retry.RetryBuilder;
import com.quamelio.lc2.foundation.rx.schedulers.SchedulerHelper;
import com.quamelio.lc2.foundation.time.Delay;
import com.quamelio.lc2.livechat2.api.commmunication.ErrorHandler;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatHandler;
import com.quamelio.lc2.livechat2.api.commmunication.MessageHandler;
import com.quamelio.lc2.livechat2.api.commmunication.MessageSerializer;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;
import com.neovisionaries.ws.client.ThreadType;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;
import com.neovisionaries.ws.client.WebSocketState;

import timber.log.Timber;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Implements WebSocket connection by WebSocketFactory from neovisionaries library.
 */
public class WebSocketImpl extends LiveChatSocket {

    /**
     * Sent as the protocol_version query parameter by buildUrl.
     */
    private static final int PROTOCOL_VERSION = 6;
    private static final String WEB_SOCKET_END_POINT = "/connect/ws";
    /**
     * Frames every message in both directions: appended to each outgoing request, and looked for
     * by isMessageFinished at the end of incoming text, which getMessageFromBuffer then strips by
     * length, so it must stay these two characters.
     */
    private static final String END_OF_LINE_CHAR = "\r\n";

    public static final String INTERNAL_LCS_SERVER_ERROR = "lc_server_unreachable";
    public static final String INTERNAL_GIS_SERVER_ERROR = "gis_server_unreachable";
    public static final String INTERNAL_OAUTH_SERVER_ERROR = "oauth_server_unreachable";
    public static final String INTERNAL_ERROR = "internal_server";
    public static final String INTERNAL_LCS_CONN_ERROR = "lc_conn_error";
    public static final String INTERNAL_LCS_CONN_TIMEOUT = "lc_conn_timeout";
    public static final String MISDIRECTED_REQUEST = "wrong_region_or_region_not_found";

    /**
     * Taken from the MessageHandler singleton when this object is created; receive looks up each
     * message's trimmed first field here.
     */
    private final HashMap<String, LiveChatHandler> handlersHashMap = MessageHandler.getInstance().getMessageHandlerMap();

    /**
     * Web socket connection.
     */
    WebSocket webSocket;
    /**
     * Used for reading the incoming message via multiple packets.
     */
    StringBuilder messageBuffer = new StringBuilder();
    /**
     * Set once the sender and receiver subscriptions are in place; until then incoming messages stay in the buffer.
     */
    boolean webSocketIoSubscriptionsDone;

    /**
     * Guards the teardown-and-create block in connect so that two connect attempts cannot swap
     * webSocket and messageBuffer at the same time.
     */
    Object webSocketLock = new Object();

    /**
     * Callback from neovisionaries.
     */
    WebSocketListener webSocketListener = new WebSocketListener() {
        @Override
        public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {
            Timber.d("onStateChanged: " + newState);
        }

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            Timber.d("onConnected: " + headers + " using: " + websocket);

            // The owner is told about the connection before the I/O subscriptions below exist;
            // requests sent in that window reach senderSubject before anything listens to it here.
            callback.connected();
            // Removing SENDER_SUBSCRIPTION first stops a reconnect from leaving two sender subscriptions writing
            // the same requests.
            removeFromLifeCycle(SENDER_SUBSCRIPTION);
            // Each request is wrapped with its class and passed to an inner observable that sends
            // it during subscription. switchMap drops the previous inner observable when the next
            // request arrives, but because the send has already happened by then, no earlier send
            // is cut short.
            addToLifeCycle(SENDER_SUBSCRIPTION, senderSubject
                    .subscribeOn(Schedulers.io())
                    .map(request -> new Tuple<Class<? extends Request>, Request>(request.getClass(), request))
                    .map(TupleIdentityMapper.INSTANCE)
                    .observeOn(Schedulers.io())
                    .switchMap(tuple -> Observable.<String>create(emitter -> {
                // Runs once per request and emits nothing, so nothing reaches the subscriber
                // below; a request arriving while this check fails is reported as an error, not
                // queued.
                if (websocket.isOpen()) {
                    // The CRLF lets the server find where this request ends, matching the framing
                    // used for incoming messages.
                    websocket.sendText(tuple.getSecond().getData() + END_OF_LINE_CHAR);
                    // Status 3 is reported only after sendText returns on an open socket; a closed
                    // socket reports Request.ERROR, and the request is not retried.
                    callbackSubject.onNext(new Tuple<>(tuple.getSecond(), 3));
                } else {
                    callbackSubject.onNext(new Tuple<>(tuple.getSecond(), Request.ERROR));
                }
            }))
                    .observeOn(SchedulerHelper.parserScheduler())
                    .subscribe(new BackPressureSubscriber<String>() {
                @Override
                public void onError(Throwable e) {
                    Timber.e("onError: " + e);
                }
            }));

            // RECEIVER_BUFFER_SUBSCRIPTION is replaced the same way, keeping a single receiver.
            removeFromLifeCycle(RECEIVER_BUFFER_SUBSCRIPTION);
            // Complete messages emitted on receiverSubject are parsed one at a time on the parser
            // scheduler by receive.
            addToLifeCycle(RECEIVER_BUFFER_SUBSCRIPTION, receiverSubject
                    .subscribeOn(Schedulers.trampoline())
                    .observeOn(SchedulerHelper.parserScheduler())
                    .subscribe(new BackPressureSubscriber<String>() {
                        @Override
                        public void onNext(String response) {

                            receive(response);

                            super.onNext(response);
                        }
                    }));

            /*
             * Checking if the buffer message is finished - means it still contains a not parsed message.
             */
            synchronized (messageBuffer) {
                // onTextFrameReceived holds messages back until the subscriptions exist, so text
                // that arrived early is flushed here. Everything held sits in one buffer and goes
                // out as one string: a buffer of "A\r\nB\r\n" emits "A\r\nB".
                if (isMessageFinished(messageBuffer)) {
                    receiverSubject.onNext(getMessageFromBuffer(messageBuffer));
                    messageBuffer.delete(0, messageBuffer.length());
                }
            }
            // From here on, onTextFrameReceived hands each message to receiverSubject as soon as
            // its CRLF arrives.
            webSocketIoSubscriptionsDone = true;
        }

        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            Timber.e("onConnectError: " + exception);

            // handleException may already have reconnected (IOException) or disconnected
            // (UnknownHostException) before the state check below acts again.
            handleException(exception);

            // This state check runs whatever handleException returned: LOGGED_IN reconnects, any
            // other state reports a login error and disconnects.
            if (ApplicationStatusRepo.INSTANCE.getCurrentUserState() != ApplicationStatusRepo.UserState.LOGGED_IN) {
                ApplicationStatusRepo.INSTANCE.loginError("server_unreachable");
                disconnect();
            } else {
                Timber.d("reconnect from onConnectError: " + exception);
                SocketWrapperImpl.getInstance().reconnect();
            }
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            Timber.d("onDisconnected: remote " + closedByServer);

            // Runs only for the current socket, because connect removes this listener from an old
            // socket before disconnecting it.
            callback.disconnected();
        }

        @Override
        public void onFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            Timber.d("onFrame " + frame);
        }

        @Override
        public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            Timber.d("onContinuationFrame");
        }

        @Override
        public void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            Timber.d("onTextFrame " + frame);
        }

        @Override
        public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
        }

        @Override
        public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            Timber.d("onCloseFrame " + frame);
        }

        @Override
        public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            Timber.d("onPingFrame " + frame);
        }

        @Override
        public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            Timber.d("onPongFrame " + frame);
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {

            // Frames are split into CRLF-terminated messages, and each finished message is pushed
            // into receiverSubject.
            onTextFrameReceived(text, receiverSubject::onNext);
        }

        @Override
        public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {
        }

        @Override
        public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            Timber.d("onSendingFrame " + frame);
        }

        @Override
        public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {
            Timber.d("onFrameSent " + frame);
        }

        @Override
        public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) throws Exception {
            Timber.e("onFrameUnsent");
        }

        @Override
        public void onThreadCreated(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {
            Timber.d("onThreadCreated");
        }

        @Override
        public void onThreadStarted(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {
            Timber.d("onThreadStarted");
        }

        @Override
        public void onThreadStopping(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {
            Timber.d("onThreadStopping");
        }

        @Override
        public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
            Timber.e("onError", cause);
        }

        @Override
        public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
            Timber.d("onFrameError");
        }

        @Override
        public void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames) throws Exception {
            Timber.d("onMessageError", cause);
        }

        @Override
        public void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed) throws Exception {
            Timber.d("onMessageDecompressionError", cause);
        }

        @Override
        public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) throws Exception {
            Timber.d("onTextMessageError", cause);
        }

        @Override
        public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
            Timber.e("onSendError", cause);
        }

        @Override
        public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {
            Timber.e("handleCallbackError", cause);
        }

        @Override
        public void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers) throws Exception {
            Timber.d("onSendingHandshake");

            int currentState = ApplicationStatusRepo.INSTANCE.getCurrentUserState();
            // Only LOGGED_OUT and LOGGIN_ERROR are moved to logging when a handshake starts.
            if (ApplicationStatusRepo.UserState.LOGGED_OUT == currentState || ApplicationStatusRepo.UserState.LOGGIN_ERROR == currentState) {
                ApplicationStatusRepo.INSTANCE.logging();
            }
        }

        @Override
        public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception {
            Timber.e("onUnexpectedError", cause);
        }

    };

    private String buildUrl(String stringUrl) {
        if (!stringUrl.startsWith("ws://") && !stringUrl.startsWith("wss://")) {
            stringUrl = "wss://" + stringUrl;
        }
        String url = stringUrl.concat(WEB_SOCKET_END_POINT);
        final String format = String.format(Locale.ENGLISH, "?token=%s", getAccessToken());
        url = url.concat(format);
        final String timezone = String.format(Locale.ENGLISH, "&timezone=%s", TimeZone.getDefault().getID());
        url = url.concat(timezone);

        url = url.concat("&include_details=1&application=Android");
        url = url.concat(String.format(Locale.ENGLISH, "&protocol_version=%d", PROTOCOL_VERSION));
        // webSocket is assigned only after a successful connect and is not cleared in this class,
        // so every URL built after the first success carries reconnect=1.
        if (null != webSocket) {
            url = url.concat("&reconnect=1");
        }
        return url;
    }

    private String getAccessToken() {
        // Blocks the calling thread until the repository emits its first token; connect calls
        // buildUrl directly, so the block happens on connect's caller.
        return LC4ApplicationRepoImpl.getInstance().getAccessToken().toBlocking().first();
    }

    /**
     * Drops the trailing CRLF, for example "HELLO\r\n" becomes "HELLO". Both callers check
     * isMessageFinished first, which guarantees at least two characters; a shorter buffer would
     * make substring throw.
     */
    static String getMessageFromBuffer(StringBuilder buffer) {
        return buffer.substring(0, buffer.length() - 2);
    }

    /**
     * UnknownHostException is itself an IOException, so it must be tested first: it ends in a
     * login error and disconnect, while other IOExceptions reconnect. A true result tells callers
     * the failure has been acted on; anything else returns false and is left to the caller.
     */
    final boolean handleException(Throwable exception) {
        if (exception instanceof UnknownHostException) {
            ApplicationStatusRepo.INSTANCE.loginError("server_unreachable");
            disconnect();
            return true;
        } else if (exception instanceof IOException) {
            Timber.d("reconnect from exception: " + exception);

            SocketWrapperImpl.getInstance().reconnect();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only when url starts with "fra:" is "-fra" added to the first dot-separated label of
     * environment, for example "a.b.c" becomes "a-fra.b.c"; otherwise environment comes back
     * unchanged.
     */
    private String handleFraEnvironment(String environment, String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("fra:")) {
            final String[] split = environment.split("\\.");
            if (split != null && split.length > 0) {
                split[0] = split[0] + "-" + "fra";
                StringBuilder output = new StringBuilder();
                for (int i = 0; i < split.length; i++) {
                    output.append(split[i] + (i < split.length - 1 ? "." : ""));
                }
                environment = output.toString();
            }
        }
        return environment;
    }

    /**
     * Checks if the message is finished, meaning it ends with the two chars \r and \n.
     *
     * @param message which should be checked for last chars.
     * @return true if the message ends with \r followed by \n. Otherwise returns false.
     */
    static boolean isMessageFinished(StringBuilder message) {
        int length = message.length();
        // The length check keeps charAt from getting a negative index on an empty or one-character
        // buffer.
        if (length >= 2 && message.charAt(length - 2) == '\r' && message.charAt(length - 1) == '\n') {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void connect(String url) {
        super.connect(url);

        // The URL, including the blocking token read, is built on the caller's thread before the
        // connect pipeline is scheduled.
        final String urlToConnect = buildUrl(url);
        Timber.d("connect to " + urlToConnect);

        // Removing SOCKET_SUBSCRIPTION first keeps a single connect pipeline in the lifecycle.
        removeFromLifeCycle(SOCKET_SUBSCRIPTION);
        addToLifeCycle(SOCKET_SUBSCRIPTION, Observable
                .just(true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .switchMap(b -> Observable
                        .create(new Observable.OnSubscribe<WebSocket>() {
                            @Override
                            public void call(Subscriber<? super WebSocket> subscriber) {
                                try {
                                    Timber.i("establish connection ");
                                    synchronized (webSocketLock) {

                                        // Cleared first so that frames from the new socket stay
                                        // buffered until onConnected has installed fresh
                                        // subscriptions.
                                        webSocketIoSubscriptionsDone = false;


                                        // The old socket loses its listener before it is
                                        // disconnected, so its close events no longer reach
                                        // webSocketListener or the callback.
                                        if (null != webSocket) {
                                            webSocket.clearExtensions();
                                            webSocket.clearHeaders();
                                            webSocket.clearListeners();
                                            webSocket.clearProtocols();
                                            webSocket.clearUserInfo();
                                            webSocket.disconnect();
                                        }

                                        // A fresh buffer discards any partial message left over
                                        // from the previous socket.
                                        messageBuffer = new StringBuilder();

                                        // The 20000 ms is the timeout for the socket connection
                                        // made by the factory.
                                        WebSocket socket = new WebSocketFactory().createSocket(urlToConnect, 20000);
                                        socket.addExtension("permessage-deflate");

                                        socket.addListener(webSocketListener);
                                        // connect() performs the handshake synchronously, and
                                        // onConnected fires during it; webSocket is assigned only
                                        // if it succeeds, so after a failure the field still holds
                                        // the previous socket.
                                        socket.connect();
                                        webSocket = socket;

                                        subscriber.onNext(webSocket);
                                        subscriber.onCompleted();
                                    }
                                } catch (WebSocketException e) {

                                    subscriber.onError(e);

                                    e.printStackTrace();
                                } catch (IOException e) {

                                    subscriber.onError(e);

                                    e.printStackTrace();
                                }
                            }
                        })
                        .timeout(20000, TimeUnit.MILLISECONDS))
                .retryWhen(RetryBuilder
                        .anyOf(IOException.class, WebSocketException.class)
                        .max(3)
                        .delay(Delay.linear(TimeUnit.MILLISECONDS, 2000, 500, 200))
                        .build())
                .subscribe(webSocket -> {
                }, e -> {

                    Timber.e(e);

                    boolean consumed = false;
                    // A CannotRetryException is unwrapped before classification. When its cause is
                    // a WebSocketException, that exception's own cause is checked, so an
                    // UnknownHostException carried inside it still leads to a login error and
                    // disconnect.
                    if (e instanceof CannotRetryException) {
                        final Throwable cause = e.getCause();
                        if (cause instanceof WebSocketException) {
                            consumed = handleException(cause.getCause());
                        } else {
                            consumed = handleException(cause);
                        }
                    } else {
                        consumed = handleException(e);
                    }
                    // Anything handleException did not classify falls back to the user state:
                    // LOGGED_IN reconnects through the wrapper, any other state reports a login
                    // error and disconnects.
                    if (!consumed) {
                        if (ApplicationStatusRepo.INSTANCE.getCurrentUserState() == ApplicationStatusRepo.UserState.LOGGED_IN) {
                            Timber.d("reconnect from retry subscription");
                            SocketWrapperImpl.getInstance().reconnect();
                        } else {
                            ApplicationStatusRepo.INSTANCE.loginError("server_unreachable");
                            disconnect();
                        }
                    }
                }));
    }

    @Override
    public void disconnect() {
        // Any pending screen-timeout disconnect is dropped, since the socket is being closed now
        // anyway.
        super.disconnect();

        removeFromLifeCycle(SOCKET_DISABLER_SUBSCRIPTION);

        // Teardown runs on an io thread. flush comes before disconnect so that queued frames are
        // written, and callback.disconnected is called even when there is no socket or it is
        // already closed.
        Observable
                .create(emitter -> {
                    if (null != webSocket && webSocket.isOpen()) {
                        webSocket.flush();
                        webSocket.disconnect();
                    }
                    callback.disconnected();

                    emitter.onCompleted();
                }, Emitter.BackpressureMode.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new EmptySubscriber());
    }

    @Override
    public boolean isClosed() {
        // True before the first successful connect, when webSocket is still null.
        return null == webSocket || !webSocket.isOpen();
    }

    /**
     * Reads the frame one character at a time into the shared buffer, so messages can span frames
     * or share one. Frames "AB\r" and then "\nCD\r\n" yield "AB" and then "CD". Until
     * webSocketIoSubscriptionsDone is set, completed text just stays in the buffer.
     */
    public void onTextFrameReceived(String messageFrame, OnMessageDetectedListener onMessageDetectedListener) {
        Timber.d("onTextFrameReceived: " + messageFrame + " contains EOL: " + isMessageFinished(new StringBuilder(messageFrame)));
        InputStream inputStream = new ByteArrayInputStream(messageFrame.getBytes());
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {

            int readed = 0;
            while ((readed = reader.read()) >= 0) {

                synchronized (messageBuffer) {
                    messageBuffer.append((char) readed);

                    /*
                     * Checking if the current buffer contains the end of line. If so - pass it to the listener.
                     */
                    if (isMessageFinished(messageBuffer) && webSocketIoSubscriptionsDone) {
                        onMessageDetectedListener.onMessageDetected(getMessageFromBuffer(messageBuffer));
                        messageBuffer.delete(0, messageBuffer.length());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receive(String response) {
        Timber.i("<<<<" + response);
        // The two reconnect codes return at once without a handler lookup. IWCS_PING arms the
        // watchdog and then falls through, so it is also routed like any other message.
        switch (response) {
            case "IWCS5016F":
            case "IWCS5020F":
                Timber.d("reconnect from IWCS5016F or IWCS5020F");
                SocketWrapperImpl.getInstance().reconnect();
                return;
            case "IWCS_PING":
                // The watchdog is rearmed on a new thread, not the parser thread that called
                // receive.
                Observable.just(true).subscribeOn(Schedulers.newThread()).subscribe(new BackPressureSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        validatePong();

                        super.onNext(aBoolean);
                    }
                });

                break;
        }
        try {
            // The first field is trimmed for the handler lookup, but ErrorHandler receives it
            // untrimmed. A JSONException while deserializing or handling leads to a reconnect.
            String[] splitResponse = MessageSerializer.deserializeMessage(response);
            String messageName = splitResponse[0].trim();

            LiveChatHandler handler = handlersHashMap.get(messageName);
            if (handler != null) {

                handler.handle(splitResponse);
            } else if (ErrorHandler.isError(splitResponse[0])) {
                ErrorHandler.handleError(splitResponse[0]);
            }
        } catch (JSONException e) {
            Timber.i("reconnect from JSONException: " + e);
            SocketWrapperImpl.getInstance().reconnect();
        }
    }

    @Override
    public void screenTimeOut() {
        // SOCKET_DISABLER_SUBSCRIPTION allows one pending timeout at a time; repeated calls within the 60 s do not
        // restart it.
        if (!subscriptions.containsKey(SOCKET_DISABLER_SUBSCRIPTION)) {
            Logger.logDebug("screenTimeOut");

            // After 60 seconds, disconnects only if the app is not visible and a non-empty
            // registration ID exists. On completion the entry is removed, so a later call can arm
            // a new timeout.
            addToLifeCycle(SOCKET_DISABLER_SUBSCRIPTION, Observable
                    .just(true)
                    .delay(60_000, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.newThread())
                    .subscribe(
                            success -> {
                                if (!ApplicationStatusRepo.INSTANCE.isApplicationVisible()
                                        && !TextUtils.isEmpty(LC4ApplicationRepoImpl.getInstance().getRegistrationId().toBlocking().first())) {
                                    disconnect();
                                }
                            },
                            Logger::log,
                            () -> removeFromLifeCycle(SOCKET_DISABLER_SUBSCRIPTION)
                    ));
        }
    }

    /**
     * Each ping replaces the pending watchdog, so a reconnect happens only after 60 seconds pass
     * with no further ping. With pings at 0 s and 45 s, it fires at 105 s unless another ping
     * arrives before then.
     */
    private void validatePong() {
        removeFromLifeCycle(PONG_VALIDATION_SUBSCRIPTION);
        addToLifeCycle(PONG_VALIDATION_SUBSCRIPTION, Observable
                .just(true)
                .delay(60_000, TimeUnit.MILLISECONDS)
                .subscribe(new BackPressureSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.logCrashlytics("Pong timeout");
                        Timber.d("reconnect from pong validation subscription");

                        SocketWrapperImpl.getInstance().reconnect();

                        super.onNext(aBoolean);
                    }
                }));
    }

    /**
     * Receives each complete incoming message with its CRLF removed; the listener in
     * webSocketListener passes receiverSubject::onNext.
     */
    public interface OnMessageDetectedListener {
        void onMessageDetected(String message);
    }

}
