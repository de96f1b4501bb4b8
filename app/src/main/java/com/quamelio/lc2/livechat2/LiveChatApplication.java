/*
 * Lazily created singleton that wires the chat module into the host Android application. init
 * stores the application context and event listener, then subscribes to foreground/background
 * changes, the socket state and the user status stream. It reacts to them by starting the
 * transport, marking contacts offline or running the logout teardown. Logout and refresh reach
 * screens as broadcasts on one action that receivers register for with INTENT_FILTER. Any call
 * that uses getApplicationContext needs init to have run first, because the context stays null
 * until then.
 */
package com.quamelio.lc2.livechat2;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.webkit.CookieSyncManager;

import androidx.core.util.Pair;

import com.quamelio.lc2.foundation.api.TransportService;
import com.quamelio.lc2.foundation.api.repo.CannedRepoImpl;
import com.quamelio.lc2.foundation.appstate.AppState;
import com.quamelio.lc2.foundation.appstate.RxAppState;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.notifications.Notifications;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.foundation.rx.schedulers.SchedulerHelper;
import com.quamelio.lc2.livechat2.api.commmunication.SPRowHandler;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.GroupsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.api.requests.UnregisterPushRequest;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;

import com.facebook.device.yearclass.YearClass;

import net.danlew.android.joda.JodaTimeAndroid;

import rx.Observable;

import timber.log.Timber;

public class LiveChatApplication {

    public static final String TAG = "LiveChatApplication";
    private static final String ACTION_REFRESH = "com.quamelio.action.REFRESH";
    /**
     * Refresh and logout broadcasts share this one action and differ only in their extras, so a
     * receiver using this filter gets both.
     */
    public static final IntentFilter INTENT_FILTER = new IntentFilter(ACTION_REFRESH);
    private static final Intent INTENT_REFRESH = new Intent(ACTION_REFRESH);
    private static LiveChatApplication instance;
    private Context context;
    private boolean initialized;
    private LC2AppEventsListener livechat2EventListener;
    public static final String EXTRA_LOGOUT = "com.quamelio.extra.EXTRA_LOGOUT";
    public static final String EXTRA_ERROR_ID = "com.quamelio.extra.EXTRA_ERROR_ID";
    public static final String EXTRA_FINISH = "com.quamelio.extra.EXTRA_FINISH";

    private void deleteDeprecatedNotificationChannels(final Context context) {
        // Notification channels exist only from API 26 (O), so the channel calls run only on those
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            manager.deleteNotificationChannel("incomingChatNotificationChannelId");
            manager.deleteNotificationChannel("newVisitorNotificationChannelId");
            manager.deleteNotificationChannel("returningVisitorNotificationChannelId");
            manager.deleteNotificationChannel("incomingChatMessageNotificationChannelId");
            manager.deleteNotificationChannel("newVisitorInQueueNotificationChannelId");
        }
    }

    /**
     * Creates an empty instance on first call; nothing is set up here, so the context and listener
     * stay null until init.
     */
    public static LiveChatApplication getInstance() {
        if (instance == null) {
            instance = new LiveChatApplication();
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    public LC2AppEventsListener getLiveChat2EventListener() {
        return livechat2EventListener;
    }

    public void init(final Application application, final LC2AppEventsListener eventsListener) {
        // The flag is set before any setup step runs, so isInitialized reports true even if a
        // later step throws.
        initialized = true;
        context = application.getApplicationContext();

        livechat2EventListener = eventsListener;

        JodaTimeAndroid.init(getApplicationContext());
        // On each switch to foreground the transport restarts, but only while a user is logged in;
        // on background the stored screen info is cleared.
        RxAppState.monitor(application).subscribe(new BackPressureSubscriber<AppState>() {
            @Override
            public void onNext(final AppState appState) {
                Timber.e("AppState: " + appState);
                switch (appState) {
                    case FOREGROUND:
                        if (ApplicationStatusRepo.INSTANCE.isLoggedIn()) {
                            TransportService.start(getApplicationContext());
                        }
                        break;
                    case BACKGROUND:
                        ApplicationStatusRepo.INSTANCE.clearScreenInfo();
                        break;
                }
                super.onNext(appState);
            }
        });

        JodaTimeAndroid.init(getApplicationContext());
        CookieSyncManager.createInstance(getApplicationContext());

        // The filter drops values saying the year class was already sent, so only a false value
        // reaches onNext, where it is logged once.
        LC4ApplicationRepoImpl.getInstance().hasSentYearClass().filter(hasBeenSent -> !hasBeenSent).subscribe(new BackPressureSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                // Unsubscribing first means this single value is the only one handled, even if the
                // stream emits again after the flag changes.
                unsubscribe();
                LC4ApplicationRepoImpl.getInstance().setSentYearClass(true);
                Logger.logCrashlytics("Year class", new Pair("year", String.valueOf(YearClass.get(getApplicationContext()))));
                super.onNext(aBoolean);
            }
        });

        ApplicationStatusRepo.INSTANCE.observeSocket().subscribe(new BackPressureSubscriber<Integer>() {
            @Override
            public void onNext(final Integer socketState) {
                // On socket state 2 every agent and visitor is marked offline and chat supervision
                // ends.
                if (socketState.intValue() == 2) {
                    AgentsRepo.INSTANCE.setAllContactsOffline();
                    VisitorsRepo.INSTANCE.setAllVisitorsOffline();
                    ChatsRepo.INSTANCE.unsuperviseChats();

                    // clearNotifications(3) runs once for each closed chat and does not use the
                    // chat itself, so two closed chats give two identical calls.
                    Observable.from(ChatsRepo.INSTANCE.getAllChats())
                            .filter(ChatModel::isClosed).subscribe(
                            chatModel -> Notifications.clearNotifications(3),
                            Throwable::printStackTrace
                    );
                }
                super.onNext(socketState);
            }
        });
        // Both subscription and observation use the parser pool, so the blocking calls inside map
        // run on a parser thread rather than the emitting thread.
        ApplicationStatusRepo.INSTANCE.observeUserStatus()
                .observeOn(SchedulerHelper.parserScheduler())
                .subscribeOn(SchedulerHelper.parserScheduler())
                .map(appState -> {
                    // status 4: the user is logging out
                    if (appState.intValue() == 4) {

                        // The push token is unregistered before any local state is cleared. If it
                        // fails, the error is logged and the logout still goes ahead.
                        try {
                            final UnregisterPushRequest request = new UnregisterPushRequest();
                            // toBlocking().first() waits for the registration id and then for the
                            // unregister response; an empty stream throws a RuntimeException and
                            // so lands in the catch.
                            request.setDeviceToken(LC4ApplicationRepoImpl.getInstance().getRegistrationId().toBlocking().first());

                            final Integer unregisterPushResponse = TransportService.send(request).toBlocking().first();
                            // The tuple pairs the server response with the status, because the
                            // subscriber below needs the status through getSecond.
                            return new Tuple<>(unregisterPushResponse, appState);
                        } catch (RuntimeException e) {
                            Logger.log(e);
                        }
                    }
                    // Other statuses, and failed unregisters, get -1 as the first value; the
                    // subscriber reads only getSecond, so this value never changes what happens.
                    return new Tuple<>(-1, appState);
                }).subscribe(appStateTuple -> {
            // This subscriber also runs on a parser thread, so the teardown below runs off the
            // main thread.
            Logger.logDebug("state: " + appStateTuple.getSecond());
            // Logout teardown: the transport stops first, then the status, cached repos and the
            // query key map are cleared, and the screens are told.
            if (appStateTuple.getSecond() == 4) {
                TransportService.stop(getApplicationContext());
                ApplicationStatusRepo.INSTANCE.loggedOut();
                CannedRepoImpl.getInstance().clear();

                VisitorsRepo.INSTANCE.clearModel();
                AgentsRepo.INSTANCE.clearModel();
                MyProfileRepo.INSTANCE.clearModel();
                ChatsRepo.INSTANCE.clear();
                GroupsRepo.INSTANCE.clearModel();
                SPRowHandler.cleanQueryKeyMap();
                // Error id 0 travels with the logout flag in a freshly built intent; sendBroadcast
                // can be called from this background thread.
                sendLogoutWithErrorBroadcast(0);
            }
        }, Logger::log);

        // Runs as the last step of init, so the listed channels are deleted again on every init
        // call.
        deleteDeprecatedNotificationChannels(context);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void sendLogoutWithErrorBroadcast(final int errorId) {
        // A new intent is built for each call because its extras differ per call; the shared
        // INTENT_REFRESH stays free of extras.
        final Intent intent = new Intent(ACTION_REFRESH);
        intent.putExtra(EXTRA_LOGOUT, true);
        intent.putExtra(EXTRA_ERROR_ID, errorId);
        getApplicationContext().sendBroadcast(intent);
    }

    public void sendRefreshBroadcast() {
        // Reuses the shared intent that has no extras, so receivers can tell a refresh from a
        // logout by EXTRA_LOGOUT being absent.
        getApplicationContext().sendBroadcast(INTENT_REFRESH);
    }
}
