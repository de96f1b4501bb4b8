/*
 * Builds the Gson payload that tells the web app a push arrived: a fromPush flag plus a JSON
 * object copied from the push Bundle.
 */
package com.quamelio.smartclient.api.js.models;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.quamelio.smartclient.api.fcm.SmartClientMessagingListenerService;

public class PushNotificationReceived {

    @SerializedName("fromPush")
    private boolean fromPush;

    @SerializedName("response")
    private JsonObject response;

    public PushNotificationReceived(Bundle bundle, boolean fromPush){

        this.fromPush = fromPush;

        JsonObject userState = new JsonObject();

        // chat_id is added once more under the key "gcm.notification.chat_id"; the loop below also
        // copies it under its own name.
        if(bundle.containsKey(SmartClientMessagingListenerService.ARG_CHAT_ID)){
            userState.addProperty("gcm.notification.chat_id", bundle.getString(SmartClientMessagingListenerService.ARG_CHAT_ID));
        }

        // Copies only String, Number and Boolean values; any other type, such as a nested Bundle
        // or an array, is left out of the JSON.
        for(String key : bundle.keySet()){
            if(bundle.get(key) instanceof String) userState.addProperty(key, bundle.getString(key));
            else if(bundle.get(key) instanceof Number) userState.addProperty(key, (Number) bundle.get(key));
            else if(bundle.get(key) instanceof Boolean) userState.addProperty(key, bundle.getBoolean(key));
        }
        this.response = userState;
    }

}
