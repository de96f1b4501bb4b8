// Stand-in for Firebase Instance ID's result type (com.google.firebase:firebase-iid), which needs a
// configured Firebase project. Only the token is kept.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
