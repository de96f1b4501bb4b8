/*
 * Assembles an explicit Intent for one of the app's activities and launches it. Each route method
 * picks the target activity class and appends string extras to a shared list. build() copies that
 * list into the Intent, adds COMES_FROM_NOTIFICATION when flagged, and wraps the result with the
 * context and request code in a RouteIntent. Route methods only append arguments, so chaining two
 * routes keeps the extras of both while the last class wins.
 */
package com.quamelio.lc2.foundation.routes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.util.Pair;

import com.quamelio.lc2.livechat2.ui.activities.ConversationActivity;
import com.quamelio.lc2.livechat2.ui.activities.CreateTicketActivity;
import com.quamelio.lc2.livechat2.ui.activities.LibrariesListActivityImpl;
import com.quamelio.lc2.livechat2.ui.activities.MainActivityImpl;
import com.quamelio.lc2.livechat2.ui.activities.MigrationActivityImpl;
import com.quamelio.lc2.livechat2.ui.activities.TransferActivity;
import com.quamelio.lc2.livechat2.ui.activities.VisitorDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> This file contains utilities defined in a Fluent Interface </p>
 */
public class RouteBuilder {


    public static final boolean AUTO_LOGIN_OFF = false;

    public final static String EXTRA_CONVERSATION_ID = "extra_conversation_id";
    public final static String EXTRA_ENTITY_ID = "extra_visitor_id";
    public static final String EXTRA_VISITORS_TAB = "extra_visitor_tabs";
    /**
     * Sentinel meaning no result is expected, so start() uses plain startActivity.
     */
    public static final int NO_REQUEST_CODE = -1;
    public static final String EXTRA_SUPERVISE = "extra_supervise";
    /**
     * LC3 extras
     */
    public static final String EXTRA_LOGOUT = "extra_logout";
    public static final String EXTRA_LC3_MIGRATION_EMAIL = "extra_lc3_migration_email";
    public static final String EXTRA_LC3_MIGRATION_SIGN_IN_TOKEN = "extra_lc3_migration_sign_in_token";
    public static final String EXTRA_LABS = "extra_labs";
    public static final String EXTRA_HAS_BACK_ARROW = "EXTRA_HAS_BACK_ARROW";
    public static final String COMES_FROM_NOTIFICATION = "COMES_FROM_NOTIFICATION";
    public static final int REQUEST_CODE_CANNED_RESPONSES = 10;
    /**
     * Set only by transfer(), so that route starts for a result and needs an Activity context.
     */
    public static final int REQUEST_CODE_TRANSFER_CHAT = 11;

    private final Context context;
    private int requestCode = NO_REQUEST_CODE;
    private Class<?> route;
    private boolean fromNotifcation = false;
    /**
     * Extras in call order, all stored as strings, so flags like labs or supervise arrive as
     * "true"/"false" text, not boolean extras.
     */
    private List<Pair<String, String>> arguments = new ArrayList<>();

    public RouteBuilder(Context context) {
        this.context = context;
    }

    public RouteBuilder chat(String visitorId) {
        route = ConversationActivity.class;
        arguments.add(new Pair<>(EXTRA_ENTITY_ID, visitorId));
        return this;
    }

    public RouteIntent build() {
        // A route method must be called first so that route names the target activity class.
        Intent i = new Intent(context, route);
        if (fromNotifcation) {
            i.putExtra(COMES_FROM_NOTIFICATION, true);
        }
        for (Pair<String, String> arg : arguments) {
            // putExtra replaces an existing key, so a duplicated key ends with the last value
            // added.
            i.putExtra(arg.first, arg.second);
        }
        return new RouteIntent(i, context, requestCode);
    }

    public RouteBuilder chatFromLogin(String visitorId) {
        // Same visitor extra as chat(), but it targets the main activity instead of the
        // conversation screen.
        route = MainActivityImpl.class;
        arguments.add(new Pair<>(EXTRA_ENTITY_ID, visitorId));
        return this;
    }

    public RouteBuilder comesFromNotificaion() {
        fromNotifcation = true;
        return this;
    }

    public RouteBuilder librariesList() {
        route = LibrariesListActivityImpl.class;
        return this;
    }

    public RouteBuilder mainApp() {
        route = MainActivityImpl.class;
        return this;
    }

    public RouteBuilder migration(String email, String signInToken, Boolean labs) {
        route = MigrationActivityImpl.class;
        arguments.add(new Pair<>(EXTRA_LC3_MIGRATION_EMAIL, email));
        arguments.add(new Pair<>(EXTRA_LC3_MIGRATION_SIGN_IN_TOKEN, signInToken));
        // labs must be non-null because toString is called on it.
        arguments.add(new Pair<>(EXTRA_LABS, labs.toString()));
        return this;
    }

    public RouteBuilder newTicket(String visitorId) {
        route = CreateTicketActivity.class;
        arguments.add(new Pair<>(EXTRA_ENTITY_ID, visitorId));
        return this;
    }

    public RouteBuilder supervise(String visitorId) {
        route = ConversationActivity.class;
        arguments.add(new Pair<>(EXTRA_ENTITY_ID, visitorId));
        arguments.add(new Pair<>(EXTRA_SUPERVISE, String.valueOf(true)));
        return this;
    }

    public RouteBuilder transfer(String visitorId) {
        route = TransferActivity.class;
        arguments.add(new Pair<>(EXTRA_ENTITY_ID, visitorId));
        requestCode = REQUEST_CODE_TRANSFER_CHAT;
        return this;
    }

    public RouteBuilder userDetails(String visitorId) {
        route = VisitorDetailsActivity.class;
        arguments.add(new Pair<>(EXTRA_ENTITY_ID, visitorId));
        return this;
    }

    public RouteBuilder visitors() {
        route = MainActivityImpl.class;
        arguments.add(new Pair<>(EXTRA_VISITORS_TAB, String.valueOf(true)));
        return this;
    }

    /**
     * Copies an existing Bundle by passing each value through String.valueOf, so ints, booleans
     * and nulls become text; route stays unset until a route method is called.
     */
    public RouteBuilder(Context context, Bundle bundle) {
        for (String key : bundle.keySet()) {
            arguments.add(new Pair<>(key, String.valueOf(bundle.get(key))));
        }
        this.context = context;
    }

    /**
     * Pairs the built Intent with its launching context and request code; finishCurrent and start
     * both return this so they can chain.
     */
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
            // A non-Activity context has nothing to finish, so the call does nothing.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return this;
        }

        public Intent getIntent() {
            return intent;
        }

        public RouteIntent start() {
            // Only an Activity can receive a result, so a request code with any other context
            // throws instead of starting.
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
