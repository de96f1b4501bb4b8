/*
 * Keeps one process-wide connection to the chat server and tracks whether it is reconnecting,
 * disconnected or connected, publishing each change to observers. The socket passed to
 * setConfiguration reports events through the listener, which forwards them to the private
 * connected, disconnected and reconnecting methods; each acts only when the state really changes.
 * The constructor starts two background streams that decide when to connect or disconnect: one
 * reacts to network, login status and visible screens, the other runs once a minute. connect opens
 * the socket only after setConfiguration has supplied a non-empty url.
 */
package com.quamelio.lc2.foundation.api;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.quamelio.lc2.foundation.api.repo.ApplicationRepoImpl;
import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.models.ScreenInfo;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.foundation.rx.PublishSubject;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;

import rx.Observable;

import timber.log.Timber;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public class SocketWrapperImpl implements SocketWrapper {

    private static SocketWrapperImpl INSTANCE;

    public interface ConnectionCallback {
        void connected();

        void disconnected();

        void reconnecting();
    }

    /**
     * Holds the last cause given to internalError, even when the state was already DISCONNECTED;
     * it is cleared when connect starts opening the socket.
     */
    private String internalErrorDetailedCause;

    public static class SocketState {
        public final static int RECONNECTING = 1;
        public final static int DISCONNECTED = 2;
        public final static int CONNECTED = 3;

        /**
         * Marks ints that should hold one of the constants above; with SOURCE retention the
         * annotation is dropped at compile time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface State {
        }

        /**
         * Any value other than the three constants maps to an empty string.
         */
        public static String fromInt(@State int state) {
            switch (state) {
                case RECONNECTING:
                    return "reconnecting";
                case DISCONNECTED:
                    return "disconnected";
                case CONNECTED:
                    return "connected";
            }
            return "";
        }
    }

    /**
     * A null or empty url stops connect from opening the socket and can mark the user logged out.
     */
    String url;
    /**
     * Volatile so the rx threads and the socket callbacks read the latest state; only the check
     * and change inside connect is locked.
     */
    private volatile int socketState = SocketState.DISCONNECTED;
    /**
     * setConfiguration installs this on every newly accepted socket, so socket events update the
     * state held here.
     */
    private ConnectionCallback listener = new ConnectionCallback() {
        @Override
        public void connected() {
            SocketWrapperImpl.this.connected();
        }

        @Override
        public void disconnected() {
            SocketWrapperImpl.this.disconnected();
        }

        @Override
        public void reconnecting() {
            SocketWrapperImpl.this.reconnecting();
        }
    };
    private LiveChatSocket liveChatSocket;

    /**
     * Zero means not yet recorded; durations are logged only once both timestamps are set.
     */
    private long connectedTimeStamp;
    private long disconnectedTimeStamp;

    public static synchronized SocketWrapperImpl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SocketWrapperImpl();
        }
        return INSTANCE;
    }

    private final PublishSubject<Integer> socketStateSubject = PublishSubject.createWith(SocketState.RECONNECTING);

    public SocketWrapperImpl() {
        // Connects or disconnects the socket whenever network, login state or visible screens change
        Observable.combineLatest(
                RxNetwork.stream(LiveChatApplication.getInstance().getApplicationContext()),
                ApplicationStatusRepo.INSTANCE.observeUserStatus(),
                ApplicationStatusRepo.INSTANCE.observeScreen(),
                (connected, status, screens) -> {
                    Logger.logCrashlytics("Internet change",
                            "has_network", String.valueOf(connected),
                            "login_state", ApplicationStatusRepo.UserState.fromInt(status),
                            "screen", screens.toString());
                    // Before any socket is configured, the only action is starting
                    // TransportService when an access token is stored and the user is LOGGED_IN;
                    // toBlocking().first() blocks this thread until the token stream emits.
                    if (liveChatSocket != null) {
                        // Because && binds tighter than ||, the server_unreachable check applies
                        // only to LOGGIN_ERROR. LOGGED_IN, LOGGING and LOGGING_OUT need just a live network.
                        if (RxNetwork.getConnectivityStatus(LiveChatApplication.getInstance().getApplicationContext())
                                && (status == ApplicationStatusRepo.UserState.LOGGED_IN
                                || status == ApplicationStatusRepo.UserState.LOGGING
                                || status == ApplicationStatusRepo.UserState.LOGGING_OUT
                                || status == ApplicationStatusRepo.UserState.LOGGIN_ERROR
                                && "server_unreachable".equals(ApplicationStatusRepo.INSTANCE.getErrorReason()))) {
                            // Connects only while some screen is shown or the app is in the
                            // background, and never while the REMEMBERED_AGENT screen is among the screens.
                            // Otherwise the socket gets a screen timeout.
                            if ((screens.size() > 0 || ApplicationRepoImpl.getInstance().isBackground()) && !screens.contains(new ScreenInfo(ScreenInfo.Screen.REMEMBERED_AGENT))) {
                                liveChatSocket.removeTimeOut();
                                Timber.d("connect again from status observer");
                                // Repeated calls while connected or reconnecting only log, because
                                // connect opens the socket only from DISCONNECTED.
                                connect();
                            } else {
                                liveChatSocket.screenTimeOut();
                            }
                        } else {
                            disconnect();
                        }
                    } else if (!TextUtils.isEmpty(LC4ApplicationRepoImpl.getInstance().getAccessToken().toBlocking().first())) {
                        if (status == ApplicationStatusRepo.UserState.LOGGED_IN) {
                            TransportService.start(LiveChatApplication.getInstance().getApplicationContext());
                        }
                    }
                    // The combined value is not used; the combiner runs only for its side effects.
                    return null;
                }
        ).subscribeOn(Schedulers.newThread()).subscribe(new BackPressureSubscriber());

        // Every minute, reopens a closed socket while the user is logged in and the app is visible
        Observable.interval(60000, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new BackPressureSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // The outer visibility check limits logging; the inner condition checks
                        // visibility again together with login and socket state.
                        if (ApplicationStatusRepo.INSTANCE.isApplicationVisible()) {
                            Logger.logCrashlytics("Periodic Check",
                                    "is_socket_closed", String.valueOf(liveChatSocket == null || liveChatSocket.isClosed()),
                                    "socket_state", SocketState.fromInt(socketState));
                            // reconnect first disconnects, so the state becomes DISCONNECTED and
                            // the following connect may open again. For example, with the state
                            // CONNECTED and the socket closed, disconnect sets DISCONNECTED, then
                            // connect moves to RECONNECTING and calls liveChatSocket.connect(url).
                            if (liveChatSocket != null && liveChatSocket.isClosed() && ApplicationStatusRepo.INSTANCE.isLoggedIn() && ApplicationStatusRepo.INSTANCE.isApplicationVisible()) {
                                Timber.d("reconnect from periodic check");
                                reconnect();
                            }
                        }
                        super.onNext(aLong);
                    }
                });
    }

    /**
     * Repeated connected events are ignored. The duration of the last disconnection is logged:
     * disconnected at 1000 and connected at 4000 gives 3000. On the first connection the
     * disconnected timestamp is still 0, so nothing is logged.
     */
    private void connected() {
        if (socketState != SocketState.CONNECTED) {
            Logger.logDebug("connected");
            connectedTimeStamp = TimeService.getInstance().getCurrentTime();
            socketState = SocketState.CONNECTED;
            socketStateSubject.onNext(socketState);
            logDisconnectTime();
        }
    }

    private void disconnected() {
        if (socketState != SocketState.DISCONNECTED) {
            Logger.logDebug("disconnected");
            disconnectedTimeStamp = TimeService.getInstance().getCurrentTime();
            socketState = SocketState.DISCONNECTED;
            socketStateSubject.onNext(socketState);
            logConnectedTime();
        }
    }

    /**
     * Only stores the cause and publishes DISCONNECTED; unlike disconnected, it records no
     * timestamp and logs no duration.
     */
    private void internalError(String cause) {
        internalErrorDetailedCause = cause;
        if (socketState == SocketState.DISCONNECTED) {
            return;
        }
        Logger.logDebug("internalError: " + cause);
        socketState = SocketState.DISCONNECTED;
        socketStateSubject.onNext(socketState);
    }

    private void logConnectedTime() {
        if (connectedTimeStamp != 0 && disconnectedTimeStamp != 0) {
            // Positive because the disconnected timestamp is taken after the connected one it
            // follows.
            Logger.logCrashlytics("Connected time", new Pair<>("time", disconnectedTimeStamp - connectedTimeStamp));
        }
    }

    private void logDisconnectTime() {
        if (connectedTimeStamp != 0 && disconnectedTimeStamp != 0) {
            Logger.logCrashlytics("Disconnected time", new Pair<>("time", connectedTimeStamp - disconnectedTimeStamp));
        }
    }

    private void reconnecting() {
        if (socketState != SocketState.RECONNECTING) {
            Logger.logDebug("reconnecting");
            socketState = SocketState.RECONNECTING;
            socketStateSubject.onNext(socketState);
        }
    }

    @Override
    public void connect() {
        // A socket that reports closed while the state still says CONNECTED would be rejected by
        // the DISCONNECTED check below, so it goes through reconnect to reset the state first.
        if (liveChatSocket != null && liveChatSocket.isClosed() && socketState == SocketState.CONNECTED) {
            reconnect();
        } else {
            boolean opening;
            // Only the check and the move out of DISCONNECTED are locked, so two threads cannot
            // both open the socket; the socket is opened outside the lock.
            synchronized (this) {
                opening = socketState == SocketState.DISCONNECTED && !TextUtils.isEmpty(url);
                if (opening) {
                    Logger.logDebug("connect");
                    internalErrorDetailedCause = null;
                    // Moving to RECONNECTING inside the lock makes any other caller see a state
                    // other than DISCONNECTED, so it skips opening.
                    reconnecting();
                }
            }
            if (opening) {
                liveChatSocket.connect(url);
            } else {
                Logger.logDebug("could not init connection - socketState:" + SocketState.fromInt(socketState) + " url:" + url);
                // An empty url while the user state is not LOGGED_OUT is treated as logged out.
                if (TextUtils.isEmpty(url) && ApplicationStatusRepo.INSTANCE.getCurrentUserState() != ApplicationStatusRepo.UserState.LOGGED_OUT) {
                    ApplicationStatusRepo.INSTANCE.loggedOut();
                }
            }
        }
    }

    @Override
    public void disconnect() {
        // Returning early keeps the socket's disconnect from running a second time.
        if (socketState == SocketState.DISCONNECTED) {
            return;
        }
        Logger.logDebug("disconnect");
        // The state changes before the socket is told to disconnect, so the guard in disconnected
        // ignores a later disconnect event from the socket.
        disconnected();
        liveChatSocket.disconnect();
    }

    public String getDetailedInternalErrorCause() {
        return internalErrorDetailedCause;
    }

    @Override
    public @SocketState.State
    int getSocketState() {
        return socketState;
    }

    @Override
    public Observable<Integer> observeSocketState() {
        // Subscribers get the current state first, followed by each later change from the subject.
        return Observable.merge(Observable.just(socketState), socketStateSubject);
    }

    public void onInternalServerError(String cause) {
        internalError(cause);
    }

    @Override
    public void receive(String json) {
        liveChatSocket.receive(json);
    }

    @Override
    public void reconnect() {
        Logger.logDebug("reconnect");
        disconnect();
        connect();
    }

    @Override
    public Observable<Integer> send(Request request) {
        if (liveChatSocket != null) {
            return liveChatSocket.send(request);
        }
        // Returns null while no socket is configured; TransportService.send passes this to its
        // caller.
        return null;
    }

    @Override
    public void setConfiguration(String url, LiveChatSocket liveChatSocket) {
        this.url = url;
        // The url is always updated, but the socket is replaced only when none is set or the new
        // one is of a different class. TransportService passes a new WebSocketImpl on every
        // CONNECT, and after the first one these are discarded.
        if (this.liveChatSocket == null || !liveChatSocket.getClass().equals(this.liveChatSocket.getClass())) {
            this.liveChatSocket = liveChatSocket;
            this.liveChatSocket.setConnectionCallback(listener);
        }
    }
}
