/*
 * Gives the UI visitor data from VisitorsRepo and sends visitor actions to the server. getVisitors
 * and getVisitor emit a snapshot taken when they are called, while getVisitorUpdates and
 * getAllVisitorUpdates relay the repo's ongoing single-visitor and full-list streams. startChat
 * and sendInvitation send a request and then log an analytics event under the profile's license.
 */
package com.quamelio.lc2.livechat2.ui.interactors;

import android.content.Context;
import android.widget.Toast;

import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.api.TransportService;
import com.quamelio.lc2.livechat2.api.analytics.Analytics;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.api.requests.BeginChatWithClientRequest;
import com.quamelio.lc2.livechat2.api.requests.SendInvitationRequest;

import rx.Observable;

import java.util.List;

public class VisitorInteractor {

  public Observable<VisitorModel> getVisitors() {
    return Observable.from(VisitorsRepo.INSTANCE.getVisitors());
  }

  public Observable<VisitorModel> getVisitorUpdates() {
    return VisitorsRepo.INSTANCE.observeSingle();
  }

  public Observable<List<VisitorModel>> getAllVisitorUpdates() {
    return VisitorsRepo.INSTANCE.observeAll();
  }

  /**
   * The size is computed once, when this method runs, because Observable.just takes an already
   * evaluated value, so subscribers never see later queue changes.
   */
  public Observable<Integer> getQueuedVisitorsCount() {
    // state 2: visitors waiting in the queue
    return Observable.just(VisitorsRepo.INSTANCE.getVisitors(2).size());
  }

  public Observable<VisitorModel> getVisitor(String visitorId) {
    return Observable.just(VisitorsRepo.INSTANCE.getVisitorById(visitorId));
  }

  public void startChat(String visitorId) {
    TransportService.send(new BeginChatWithClientRequest(visitorId));
    Analytics.visitorPickedFromQueue(MyProfileRepo.INSTANCE.getLicense());
  }

  /**
   * The invitation goes out under the agent's login, and then a long toast naming the visitor is
   * shown. Because it shows a Toast, it must run on a thread with a Looper, normally the main
   * thread.
   */
  public void sendInvitation(String visitorId, String visitorName, Context context) {
    TransportService.send(new SendInvitationRequest(MyProfileRepo.INSTANCE.getLogin(), "$", visitorId, ""));
    Toast.makeText(context, context.getString(R.string.visitor_invited_to_chat, visitorName), Toast.LENGTH_LONG).show();
    Analytics.chatStartedByAgent(MyProfileRepo.INSTANCE.getLicense());
  }
}
