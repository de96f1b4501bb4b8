/*
 * Sends requests that transfer a visitor's chat either to a chosen agent or to a group. After each
 * send, it records the transfer in analytics under the license read from the current profile, with
 * a separate event for agent and group transfers.
 */
package com.quamelio.lc2.livechat2.ui.interactors;

import com.quamelio.lc2.foundation.api.TransportService;
import com.quamelio.lc2.livechat2.api.analytics.Analytics;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.requests.TransferClientToAgentRequest;
import com.quamelio.lc2.livechat2.api.requests.TransferClientToGroupRequest;

public class TransferInteractor {

  public void transferToAgent(String visitorId, String agentId) {
    TransportService.send(new TransferClientToAgentRequest("", visitorId, agentId));
    Analytics.chatTransferredToAgent(MyProfileRepo.INSTANCE.getLicense());
  }

  public void transferToGroup(String visitorId, String groupId) {
    TransportService.send(new TransferClientToGroupRequest(visitorId, groupId));
    Analytics.chatTransferredToGroup(MyProfileRepo.INSTANCE.getLicense());
  }
}
