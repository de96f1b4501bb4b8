/*
 * Opens screens in two ways: RouteBuilder starts an activity from a given context, while the Lc4
 * methods post a NavigationRequest to the application status repository. That repository exposes
 * the requests through observeNavigationRequests for another part to act on. openLC3 hands off to
 * the application's LiveChat2 event listener instead, and openUrl launches a browser view with
 * Custom Tabs extras.
 */
package com.quamelio.lc2.livechat2.ui.interactors;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.routes.NavigationBuilder;
import com.quamelio.lc2.foundation.routes.NavigationRequest;
import com.quamelio.lc2.foundation.routes.RouteBuilder;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;

import rx.Observable;

public class NavigationInteractor {

    public void openMainApp(Bundle bundle, Context context) {
        // Starts the main app and then finishes the current screen; openMigration does the same.
        new RouteBuilder(context, bundle).mainApp().build().start().finishCurrent();
    }

    public void openConversation(Context context, String userId) {
        new RouteBuilder(context).chat(userId).build().start();
    }

    public void openLC3(Context context, String token, String accountNumber) {
        // The context must be an Activity, or the cast throws ClassCastException.
        LiveChatApplication.getInstance().getLiveChat2EventListener().onUserMigratingToLC3(((Activity) context), token, accountNumber);
    }

    public Observable<NavigationRequest> observeNavigationRequests() {
        return ApplicationStatusRepo.INSTANCE.observeNavigationRequests();
    }

    public void openLc4Conversation(String visitorId) {
        ApplicationStatusRepo.INSTANCE.navigationRequest(new NavigationBuilder().chat(visitorId).build());
    }

    public void openSupervise(Context context, String userId) {
        new RouteBuilder(context).supervise(userId).build().start();
    }

    public void openTransfer(Context context, String userId) {
        new RouteBuilder(context).transfer(userId).build().start();
    }

    public void openNewTicket(Context context, String visitorLogin) {
        new RouteBuilder(context).newTicket(visitorLogin).build().start();
    }

    public void openUserDetails(Context context, String userId) {
        new RouteBuilder(context).userDetails(userId).build().start();
    }

    public void openLibrariesScreen(Context context) {
        new RouteBuilder(context).librariesList().build().start();
    }

    public void openLc4Chats() {
        ApplicationStatusRepo.INSTANCE.navigationRequest(new NavigationBuilder().chats().build());
    }

    public void openLc4ClientDetails(String visitorId) {
        ApplicationStatusRepo.INSTANCE.navigationRequest(new NavigationBuilder().clientDetails(visitorId).build());
    }

    public void openMigration(Context context, String token, String accountNumber, Boolean google) {
        new RouteBuilder(context).migration(token, accountNumber, google).build().start().finishCurrent();
    }

    /**
     * Overload that also passes a length value to the chats route.
     */
    public void openLc4Chats(String length) {
        ApplicationStatusRepo.INSTANCE.navigationRequest(new NavigationBuilder().chats(length).build());
    }

    public void openUrl(Context context, String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Custom Tabs extra that colours the toolbar with the app's primary dark colour.
            i.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", ContextCompat.getColor(context, R.color.primary_dark));

            // NEW_TASK lets a non-Activity context start the intent. LAUNCH_ADJACENT exists only
            // from Android N, so older versions get NEW_TASK alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            } else {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            Bundle bundle = new Bundle();

            // Bundle.putBinder needs API 18. Under the Custom Tabs protocol, the session extra,
            // even when null, asks the browser to open the link as a custom tab.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bundle.putBinder("android.support.customtabs.extra.SESSION", null);
            }

            i.putExtras(bundle);
            context.startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(LiveChatApplication.getInstance().getApplicationContext(),
                    context.getString(R.string.anfe), Toast.LENGTH_SHORT).show();
        }
    }
}
