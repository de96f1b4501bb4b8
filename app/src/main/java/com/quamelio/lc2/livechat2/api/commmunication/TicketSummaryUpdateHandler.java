/*
 * Maps a ticket summary JSON object to TicketsResponse and adds its open and unassigned tickets.
 * That sum is stored in MyProfileRepo, which is then marked dirty, and a UI refresh is broadcast,
 * but only when the count differs from the stored one.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.responses.TicketsResponse;
import com.quamelio.lc2.livechat2.ui.activities.LcActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketSummaryUpdateHandler extends LiveChatHandler {

    @Override
    public void handle( JSONObject jsonObject ) throws JSONException {
        final TicketsResponse response = JsonMapper.INSTANCE.fromJson( jsonObject.toString(), TicketsResponse.class );
        // For example, 3 open and 2 unassigned give 5; if the profile already holds 5, nothing is
        // written or broadcast.
        final int openedTicketsCount = response.getOpenTickets() + response.getUnassignedTickets();
        int ticketsCount = MyProfileRepo.INSTANCE.getTicketsCount();
        if ( ticketsCount != openedTicketsCount ) {
            //no need to update if the numbers are same.
            MyProfileRepo.INSTANCE.setTicketsCount( openedTicketsCount );
            MyProfileRepo.INSTANCE.setDirty( true );
            LcActivity.broadcastRefresh();
        }
    }
}
