/*
 * When the ticket request reports "1", builds a dashboard address from the stored last ticket and
 * this user's login and opens it. Any other result is ignored.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import android.os.Handler;
import android.os.Looper;

import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;

public class CreateTicketHandler extends LiveChatHandler {
    @Override
    public void handle(String[] parts) {
        final String result = parts[1];

        if(result.equals("1")) {
            final String ticket = MyProfileRepo.INSTANCE.getLastTicket();
            final String login = MyProfileRepo.INSTANCE.getLogin();
            final String request = "https://my.livechatinc.com/tickets/dashboard?login=" + login + "&ticket=" + ticket;
            // Opening the address is posted to the main looper because handle may run off the main
            // thread.
            new Handler(Looper.getMainLooper()).post(() -> new NavigationInteractor().openUrl(LiveChatApplication.getInstance().getApplicationContext(), request));
        }
    }
}
