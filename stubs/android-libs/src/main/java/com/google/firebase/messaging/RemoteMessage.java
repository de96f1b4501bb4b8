// Stand-in for Firebase Cloud Messaging's message (com.google.firebase:firebase-messaging): the sender and
// the data pairs of one push, read from the extras the stand-in service was started with.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data = new HashMap<>();

    RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        for (String key : extras.keySet()) {
            if (!key.equals("from")) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
