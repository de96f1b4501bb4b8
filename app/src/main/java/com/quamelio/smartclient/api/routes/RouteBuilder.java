/*
 * Collects a target activity, string extras and a notification flag, then turns them into an
 * Intent wrapped with the context and request code used to launch it. A typical chain is new
 * RouteBuilder(context).openConversation(path).build().start(), optionally with finishCurrent.
 * build relies on openConversation having set route first. RouteIntent.start chooses between a
 * plain launch and a launch for a result.
 */
package com.quamelio.smartclient.api.routes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.util.Pair;

import com.quamelio.smartclient.ui.views.MainActivityImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Silly class to make our navigation a little bit more readable
 */
public class RouteBuilder {

    public static final String COMES_FROM_NOTIFICATION = "from";
    public static final String EXTRA_PATH = "path";
    public static final int NO_REQUEST_CODE = -1;
    private final Context context;
    private int requestCode = NO_REQUEST_CODE;
    private boolean fromNotification = false;
    private Class<?> route;
    private List<Pair<String, String>> arguments = new ArrayList<>();

    public RouteBuilder(Context context) {
        this.context = context;
    }

    public RouteBuilder(Context context, Bundle bundle) {
        // Every bundle entry is copied as text through String.valueOf, so a non-string value
        // becomes its string form and a null value becomes the text "null".
        for (String key : bundle.keySet()) {
            arguments.add(new Pair<String, String>(key, String.valueOf(bundle.get(key))));
        }
        this.context = context;
    }

    public RouteIntent build() {
        Intent intent = new Intent(context, route);
        if (fromNotification) {
            intent.putExtra(COMES_FROM_NOTIFICATION, true);
        }

        for (Pair<String, String> argument : arguments) {
            // Pairs are applied in list order. If a later pair has the same key as an earlier one,
            // putExtra overwrites the earlier value.
            intent.putExtra(argument.first, argument.second);
        }

        return new RouteIntent(intent, context, requestCode);
    }

    public RouteBuilder comesFromNotificaion() {
        fromNotification = true;
        return this;
    }

    public RouteBuilder openConversation(String path) {
        this.route = MainActivityImpl.class;
        // The path is appended to the list rather than replacing an entry. On a builder made from
        // a bundle that already held path, the list then holds two path pairs and this newer one
        // wins in build.
        arguments.add(new Pair<>(EXTRA_PATH, path));
        return this;
    }

    public static class RouteIntent {

        private final Intent intent;
        private Context context;
        private int requestCode;

        public RouteIntent(Intent intent, Context context, int requestCode) {
            this.intent = intent;
            this.context = context;
            this.requestCode = requestCode;
        }

        public RouteIntent finishCurrent() {
            // Finishing only applies to an Activity context. For any other context the call does
            // nothing and just returns this for chaining.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return this;
        }

        public Intent getIntent() {
            return intent;
        }

        public RouteIntent start() {
            // A request code requires a launch that expects a result, and only an Activity can do
            // that. Without a request code, the generic Context.startActivity is used.
            if (requestCode != NO_REQUEST_CODE) {
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    throw new IllegalArgumentException("context is not Activity");
                }
            } else {
                context.startActivity(intent);
            }
            return this;
        }

    }

}
