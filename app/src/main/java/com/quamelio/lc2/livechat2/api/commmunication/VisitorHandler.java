/*
 * Merges a visitor event, given as a JSON string, into the visitor kept in VisitorsRepo, then
 * replays its state as a serialized row message through SocketWrapperImpl. The JSON is mapped to
 * VisitorResponse, its integration params lose an encoded dollar prefix, and most fields are
 * copied onto an existing or new VisitorModel. The display name falls back through name, host and
 * IP. After the repo update a state-specific row array is serialized and received, pre-chat data
 * is read from the params, and the activity refresh and new-visitor notification fire last.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import android.text.TextUtils;

import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorAgentModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.api.responses.VisitorResponse;
import com.quamelio.lc2.livechat2.ui.activities.LcActivity;
import com.quamelio.lc2.livechat2.ui.viewmodels.InAppNotifications;

import org.json.JSONException;

public class VisitorHandler extends LiveChatHandler {

    @Override
    public void handle(String ownerChatEvent) throws JSONException {
        VisitorResponse visitorResponse = JsonMapper.INSTANCE.fromJson(ownerChatEvent, VisitorResponse.class);

        VisitorModel incomingVisitor = visitorResponse.getVisitor();

        // strip the leading encoded "$" marker from the integration params
        String params = incomingVisitor.getIntegrationParamsString();
        if (!TextUtils.isEmpty(incomingVisitor.getIntegrationParamsString())) {
            // The pattern needs "%" followed by at least one "25" and then "24", so "%2524abc"
            // becomes "abc"; a single-encoded "%24" does not match and is caught by the next line
            // only when it is the whole string.
            params = params.replaceFirst("\\%(25)+24", "");
            params = params.equals("%24") || params.equals("$") ? "" : params;
            incomingVisitor.setIntegrationParams(params);
        }

        // Reusing the stored visitor keeps fields this method does not set, such as chat ids when
        // the event carries no chat.
        VisitorModel visitor = VisitorsRepo.INSTANCE.getVisitorById(incomingVisitor.getVisitorId());

        if (visitor == null) {
            // visitor is new
            visitor = new VisitorModel(incomingVisitor.getVisitorId());
        }

        visitor.setGroup(incomingVisitor.getGroup());
        visitor.setHost(incomingVisitor.getHost());
        // The current page is taken from the last visit-path entry, so the visit path must be
        // non-empty or get(-1) throws.
        visitor.setCurrentPage(incomingVisitor.getVisitPath().get(incomingVisitor.getVisitPath().size() - 1).getVisitPage());
        visitor.setReferrer(incomingVisitor.getReferrer());
        visitor.setBrowser(incomingVisitor.getBrowser());
        visitor.setLastVisit(incomingVisitor.getLastVisit());
        visitor.setSiteTime(incomingVisitor.getSiteTime());
        visitor.setChatsCount(incomingVisitor.getChatsCount());
        visitor.setVisitsCount(incomingVisitor.getVisitsCount());
        visitor.setAllInvitations(incomingVisitor.getAllInvitations());
        visitor.setLanguage(incomingVisitor.getLanguage());
        visitor.setIp(incomingVisitor.getIp());
        visitor.setTitle(incomingVisitor.getTitle());
        visitor.setPreChatQuestions(incomingVisitor.getPreChatQuestions());
        visitor.setGeolocation(incomingVisitor.getGeolocation());
        visitor.setEmail(incomingVisitor.getEmail());
        visitor.setPageTitle(incomingVisitor.getPageTitle());

        // visitorName - host if empty, ip if both are empty
        if (!TextUtils.isEmpty(incomingVisitor.getVisitorName())) {
            visitor.setVisitorName(incomingVisitor.getVisitorName());
        } else if (!TextUtils.isEmpty(incomingVisitor.getHost())) {
            visitor.setVisitorName(incomingVisitor.getHost());
        } else {
            visitor.setVisitorName(incomingVisitor.getIp());
        }

        // Custom variables are parsed onto the merged visitor only when the string is non-empty.
        String customVariablesV2String = incomingVisitor.getCustomVariablesString();
        if (!TextUtils.isEmpty(customVariablesV2String)) {
            customVarsDeserialize(visitor, customVariablesV2String);
        }

        if (incomingVisitor.getVisitorChat() != null) {
            VisitorAgentModel[] agents = incomingVisitor.getVisitorChat().getAgents();
            // Only the first agent's login is recorded; an empty agent array leaves the previous
            // agent id.
            if (agents.length > 0) {
                //single chat
                visitor.setAgentId(agents[0].getLogin());
            }

            visitor.setChatRoomId(incomingVisitor.getVisitorChat().getChatRoomId());
            visitor.setChatId(incomingVisitor.getVisitorChat().getId());
        }

        String stateStr = VisitorModel.State.codeFromState(incomingVisitor.getState());
        String visitorId = incomingVisitor.getVisitorId();

        // The repo is updated before the switch, so the merged visitor stays stored even if
        // building or receiving the message throws.
        VisitorsRepo.INSTANCE.addVisitor(visitor);
        try {
            // Each state builds an array starting with the state code and visitor id, padded with
            // state-specific fields, and passes it through MessageSerializer to
            // SocketWrapperImpl's receive; states outside 0 to 6 send nothing.
            switch (incomingVisitor.getState()) {
                case 0:
                    SocketWrapperImpl.getInstance().receive(
                            MessageSerializer.serializeMessage(new String[]{stateStr, visitorId}));
                    break;
                case 1:
                    SocketWrapperImpl.getInstance().receive(
                            MessageSerializer.serializeMessage(new String[]{stateStr, visitorId, visitor.getVisitorName(),
                                    visitor.getAgentLogin(), visitor.getAgent().getName(), "",
                                    visitor.getChatGroupNumber(), "", "", "already_set",
                                    visitor.getChatId(), "already_set", null,
                                    incomingVisitor.getIntegrationParamsString(), "", ""}));
                    break;
                case 2:
                    SocketWrapperImpl.getInstance().receive(
                            MessageSerializer.serializeMessage(new String[]{stateStr, visitorId, "", "", "",
                                    "", incomingVisitor.getIntegrationParamsString()}));
                    break;
                case 3:
                    SocketWrapperImpl.getInstance().receive(
                            MessageSerializer.serializeMessage(new String[]{stateStr, visitorId, "", "", ""}));
                    break;
                case 4:
                    SocketWrapperImpl.getInstance().receive(
                            MessageSerializer.serializeMessage(new String[]{stateStr, visitorId}));
                    break;
                case 5:
                    SocketWrapperImpl.getInstance().receive(
                            MessageSerializer.serializeMessage(new String[]{stateStr, visitorId, ""}));
                    break;
                case 6:
                    SocketWrapperImpl.getInstance().receive(
                            MessageSerializer.serializeMessage(new String[]{stateStr, visitorId}));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception, including a null agent in state 1, is rethrown as JSONException
            // carrying only its message, so callers handle one checked type.
            throw new JSONException(e.getMessage());
        }

        // Reads pre-chat data from the params after their prefix was removed above.
        preChatFbDeserialize(visitor, incomingVisitor.getIntegrationParamsString());

        LcActivity.broadcastRefresh();
        // The notification is given the incoming visitor, not the merged one from the repo.
        InAppNotifications.INSTANCE.onNewVisitor(incomingVisitor);
    }

    /**
     * Only the JSON-string form of an event is handled; row input has no effect here.
     */
    @Override
    public void handle(String[] rows) {
        //do nothing
    }
}
