// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which needs a configured Firebase
// project and Google's servers. The token comes from the stand-in itself: a fixed one unless a test sets
// another through setStandInToken; null makes the lookup fail.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static volatile String standInToken = "stand-in-fcm-token";

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Stand-in only: the token the next lookups answer with; null makes them fail. */
    public static void setStandInToken(String token) {
        standInToken = token;
    }

    /** Answers at once with a completed task. */
    public Task<InstanceIdResult> getInstanceId() {
        final String token = standInToken;
        if (token == null) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
