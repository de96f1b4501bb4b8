/*
 * Obtains the Firebase push token, either from an intent extra or by asking FirebaseInstanceId,
 * and registers it for push delivery. When the application is initialized the token is stored in
 * LC4ApplicationRepoImpl. If the socket is also connected and the user logged in, it is sent to
 * the server as a RegisterPushRequest that carries the user's notification preferences. Before
 * initialization the token is saved to shared preferences.
 */
package com.quamelio.lc2.livechat2.api.google;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.requests.RegisterPushRequest;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;

import timber.log.Timber;

public class RegistrationIntentService extends IntentService {
    /**
     * When this extra is present its value is used as the token and no Firebase lookup is made.
     */
    public static final String FIREBASE_TOKEN = "LCFirebaseRegistrationToken";
    private static final String TAG = RegistrationIntentService.class.getSimpleName();

    public RegistrationIntentService() {
        super(TAG);
    }

    private void registerFCMToken(String token) {
        Log.d("RegistrationIntentServ", "token: " + token);
        if (LiveChatApplication.getInstance().isInitialized()) {
            try {
                LC4ApplicationRepoImpl.getInstance().setRegistrationId(token);
                // socket state 3: connected, user state 2: logged in
                if (ApplicationStatusRepo.INSTANCE.getSocketState() == SocketWrapperImpl.SocketState.CONNECTED
                        && ApplicationStatusRepo.INSTANCE.getCurrentUserState() == ApplicationStatusRepo.UserState.LOGGED_IN) {
                    // The token sent is read back from the repository, blocking on its first
                    // emitted value, not taken from the token argument.
                    RegisterPushRequest.Builder builder = new RegisterPushRequest.Builder()
                            .deviceToken(LC4ApplicationRepoImpl.getInstance().getRegistrationId().toBlocking().first())
                            .notifyNewChat(MyProfileRepo.INSTANCE.doShowIncomingChatNotification())
                            .notifyNewVisitor(MyProfileRepo.INSTANCE.doShowNewVisitorNotification())
                            .notifyVisitorQueued(MyProfileRepo.INSTANCE.doShowQueuedVisitorNotification())
                            .notifyReturningVisitor(MyProfileRepo.INSTANCE.doShowReturningVisitorNotification());

                    SocketWrapperImpl.getInstance().send(builder.build());
                }
            } catch (Exception e) {
                // Any failure while storing or sending clears the stored registration id.
                e.printStackTrace();
                LC4ApplicationRepoImpl.getInstance().setRegistrationId(null);
            }
        } else {
            //keep the token until the application is initialized
            getSharedPreferences("LcPrefs", MODE_PRIVATE).edit().putString("registrationId", token).apply();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.hasExtra(FIREBASE_TOKEN)) {
            String token = intent.getStringExtra(FIREBASE_TOKEN);
            registerFCMToken(token);
        } else {
            // The token arrives later in the completion listener, after onHandleIntent has
            // returned; a failed lookup is only logged and registers nothing.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            Timber.e(task.getException());
                            return;
                        }

                        String token = task.getResult().getToken();
                        registerFCMToken(token);
                    });
        }
    }
}
