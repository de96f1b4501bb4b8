/*
 * Android service that owns the shared socket wrapper. start sends a CONNECT intent;
 * onStartCommand then configures the wrapper with the gateway url and a new WebSocketImpl and
 * connects. Low memory and destruction disconnect the socket.
 */
package com.quamelio.lc2.foundation.api;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;

import rx.Observable;

public class TransportService extends Service {

    private static final String EXTRA_COMMAND = "EXTRA_COMMAND";
    private static final String CONNECT = "CONNECT";

    /**
     * Static and set in onCreate, so send only works after the service has been created.
     */
    static SocketWrapper socketWrapper;

    public static Observable<Integer> send(Request request) {
        return socketWrapper.send(request);
    }

    public static void start(Context context) {
        Intent startIntent = new Intent(context, TransportService.class);
        startIntent.putExtra(EXTRA_COMMAND, CONNECT);
        context.startService(startIntent);
    }

    public static void stop(Context context) {
        Intent stopIntent = new Intent(context, TransportService.class);
        context.stopService(stopIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        socketWrapper = SocketWrapperImpl.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String command = intent.getStringExtra(EXTRA_COMMAND);
        // CONNECT is the only command handled; any other command does nothing.
        switch (command) {
            case CONNECT:
                socketWrapper.setConfiguration(MyProfileRepo.INSTANCE.getGatewayUrl("gateway.messaging.example"), new WebSocketImpl());
                socketWrapper.connect();
                break;
        }

        // If the system kills the service, it restarts it and delivers the last intent again, so
        // CONNECT runs again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        socketWrapper.disconnect();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the task stops the service only when the listener reports that LiveChat2 is not
        // in use.
        if(!LiveChatApplication.getInstance().getLiveChat2EventListener().isUsingLiveChat2()){
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        socketWrapper.disconnect();
    }
}
