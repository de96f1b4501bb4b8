/*
 * Builds a visitors-list row from a VisitorModel. It uses ChatsRepo to find the visitor's chat,
 * which matters only for state 1, and Flags to get the country flag. The visitor's raw state is
 * translated into the list's own state codes, and name, page and time each fall back to a second
 * source when empty or zero.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.mappers;

import android.content.Context;
import android.text.TextUtils;

import com.quamelio.lc2.R;
import com.quamelio.lc2.livechat2.api.model.Flags;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.ui.viewmodels.visitors.VisitorViewModel;

public class VisitorMapper {

    public static VisitorViewModel map(VisitorModel from, Context context, Integer visitorEventMessageCounter) {
        ChatModel chatModel = ChatsRepo.INSTANCE.getChatByVisitorId(from.getVisitorId());
        // An empty name becomes the "visitor from <country>" string built from the geolocation's
        // country.
        String visitorName = !TextUtils.isEmpty(from.getVisitorName()) ? from.getVisitorName() : context.getString(R.string.visitor_from, from.getGeolocation().getCountry());
        // maps the visitor's state to the state shown in the visitors list
        int visitorState;
        // Raw state 0 maps to 6, 2 to 0, 3 to 3, 4 to 7 and 5 to 4, and any other value maps to 8.
        // State 1 becomes 2 when the chat is supervised by me, or 1 when it is not or no chat
        // exists.
        switch (from.getState()) {
            case 0:
                visitorState = 6;
                break;
            case 1:
                if (chatModel != null && chatModel.isSupervisedByMe()) {
                    visitorState = 2;
                } else {
                    visitorState = 1;
                }
                break;
            case 2:
                visitorState = 0;
                break;
            case 3:
                visitorState = 3;
                break;
            case 4:
                visitorState = 7;
                break;
            case 5:
                visitorState = 4;
                break;
            default:
                visitorState = 8;
        }
        // The page shown is the title, or the current page when the title is empty. The time is
        // siteTime, or lastVisit when siteTime is 0. A null counter is passed on as -1.
        VisitorViewModel visitorViewModel = new VisitorViewModel(
                from.getVisitorId(),
                visitorName,
                Flags.getInstance().getCountryFlag(from.getCountryCode()),
                TextUtils.isEmpty(from.getPageTitle()) ? from.getCurrentPage() : from.getPageTitle(),
                visitorState,
                from.getSiteTime() == 0L ? from.getLastVisit() : from.getSiteTime(),
                visitorEventMessageCounter == null ? -1 : visitorEventMessageCounter
        );
        return visitorViewModel;
    }

}
