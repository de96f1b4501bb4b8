/*
 * Applies a positional visitor record, read at indexes from 1 up to 35, to a new or existing
 * VisitorModel. Depending on the visitor state, it builds a shorter array from the same fields,
 * serialises it with MessageSerializer and passes it to SocketWrapperImpl.receive, with the raw
 * state string as the first element. Only after that, and after preChatFbDeserialize, is the
 * visitor stored in VisitorsRepo and a refresh broadcast. Any number parse failure throws before
 * the visitor is stored.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.ui.activities.LcActivity;

import org.json.JSONException;

public class OnlineVisitorsDataHandler extends LiveChatHandler {
    @Override
    public void handle(String[] codeParts) throws JSONException {
        String visitorId = codeParts[1];
        /**
         * Represented as VisitorModel.State
         */
        String state = codeParts[2];
        String host = codeParts[3];
        String currentPage = codeParts[4];
        String referrer = codeParts[5];
        String browser = codeParts[6];
        String lastVisit = codeParts[7];
        // Indexes 8, 12, 15, 18 and 30 to 34 are never read, but the array still needs at least 36
        // entries because index 35 is read.
        String agentId = codeParts[9];
        String operatorName = codeParts[10];
        String visitorName = codeParts[11];
        String chatsCount = codeParts[13];
        String visitsCount = codeParts[14];
        String allInvitations = codeParts[16];
        String chatRoomId = codeParts[17];
        String siteTime = codeParts[19]; // Current client time in seconds.
        String language = codeParts[20];
        String extra = codeParts[21];
        String ip = codeParts[22];
        String title = codeParts[23];
        String groupNr = codeParts[24];
        String geoParams = codeParts[25];
        String chatId = codeParts[26];
        String expectedWaitTime = codeParts[27];
        String queueIndex = codeParts[28];
        String ticketDetail = codeParts[29];
        // Removes only the first match of "%" followed by one or more "25" pairs and then "24".
        // For example, "%2524abc" becomes "abc" and "%252524x" becomes "x". A bare "%24" is left
        // unchanged, because the group must match at least once.
        String inviteDetail = codeParts[35].replaceFirst("\\%(25)+24", "");

        VisitorModel visitorModel = VisitorsRepo.INSTANCE.getVisitorById(visitorId);
        if (visitorModel == null) {
            visitorModel = new VisitorModel(visitorId);
        }

        visitorModel.setHost(host);
        visitorModel.setCurrentPage(currentPage);
        visitorModel.setReferrer(referrer);
        visitorModel.setBrowser(browser);
        visitorModel.setLastVisit(lastVisit);
        visitorModel.setAgentId(agentId);
        visitorModel.setVisitorName(visitorName);
        // Integer.parseInt throws NumberFormatException on an empty or non-numeric field. Nothing
        // here catches it, so the record is then neither stored nor refreshed.
        visitorModel.setChatsCount(Integer.parseInt(chatsCount));
        visitorModel.setVisitsCount(Integer.parseInt(visitsCount));
        visitorModel.setAllInvitations(Integer.parseInt(allInvitations));
        visitorModel.setLanguage(language);
        visitorModel.setIp(ip);
        visitorModel.setTitle(title);
        // Those are set as Seconds so we have to multiply to have millis
        visitorModel.setSiteTime(Long.parseLong(siteTime) * 1000L);
        visitorModel.setGeoParams(geoParams);
        visitorModel.setChatId(chatId);
        visitorModel.setChatRoomId(chatRoomId);
        visitorModel.setGroup(Integer.parseInt(groupNr));

        // fromString turns the state string into an int. Cases 0, 4, 7 and 8 send only the state
        // and the visitor id, and case 5 adds extra. Any value without a case, 6 included, sends
        // nothing, but the visitor is still updated and stored below.
        switch (VisitorModel.State.fromString(state)) {
            case 0: {
                SocketWrapperImpl.getInstance().receive((MessageSerializer.serializeMessage(new String[] { state, visitorId })));
                break;
            }
            case 1: {
                // This array has 16 slots, with empty strings and a null element in slot 12 as
                // placeholders, so its length and positions must stay in step with whatever reads
                // the serialised message.
                SocketWrapperImpl.getInstance().receive((MessageSerializer.serializeMessage(new String[]{state, visitorId, visitorName, agentId, operatorName, "", chatRoomId, "", "", expectedWaitTime, chatId, queueIndex, null, inviteDetail, "", ""})));
                break;
            }
            case 2: {
                SocketWrapperImpl.getInstance().receive((MessageSerializer.serializeMessage(new String[]{state, visitorId, "", "", expectedWaitTime, queueIndex, inviteDetail})));
                break;
            }
            case 3: {
                SocketWrapperImpl.getInstance().receive((MessageSerializer.serializeMessage(new String[]{state, visitorId, agentId, operatorName, ticketDetail})));
                break;
            }
            case 4: {
                SocketWrapperImpl.getInstance().receive((MessageSerializer.serializeMessage(new String[] { state, visitorId })));
                break;
            }
            case 5: {
                SocketWrapperImpl.getInstance().receive((MessageSerializer.serializeMessage(new String[]{state, visitorId, extra })));
                break;
            }
            case 7: {
                SocketWrapperImpl.getInstance().receive((MessageSerializer.serializeMessage(new String[] { state, visitorId })));
                break;
            }
            case 8: {
                SocketWrapperImpl.getInstance().receive((MessageSerializer.serializeMessage(new String[] { state, visitorId })));
                break;
            }
            default:
                break;
        }

        // Receives inviteDetail after the prefix removal above, not the raw field.
        LiveChatHandler.preChatFbDeserialize(visitorModel, inviteDetail);

        VisitorsRepo.INSTANCE.addVisitor(visitorModel);
        LcActivity.broadcastRefresh();
    }
}
