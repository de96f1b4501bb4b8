/*
 * Exposes the agent's own profile settings as Rx streams and applies changes to them. getSettings
 * emits the shared MyProfileRepo once, while getSettingsUpdate relays the later changes that the
 * setters push through UserRepo.changed.
 */
package com.quamelio.lc2.livechat2.ui.interactors;

import com.quamelio.lc2.foundation.api.TransportService;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.UserRepo;
import com.quamelio.lc2.livechat2.api.requests.CreateTicketRequest;
import com.quamelio.lc2.livechat2.api.requests.UpdateAgentInfoRequest;

import rx.Observable;

import java.util.UUID;

public class ProfileInteractor {
  public Observable<MyProfileRepo> getSettings() {
    return Observable.just(MyProfileRepo.INSTANCE);
  }

  public Observable<MyProfileRepo> getSettingsUpdate() {
    return UserRepo.INSTANCE.observe();
  }

  /**
   * Does nothing unless logged in. An acceptStatus of 0 marks the profile as accepting chats and
   * any other value as not, and the raw number is sent as text.
   */
  public void setAcceptingChats(int acceptStatus) {
    if (ApplicationStatusRepo.INSTANCE.isLoggedIn()) {
      MyProfileRepo.INSTANCE.setAcceptingChats(acceptStatus == 0);
      TransportService.send(new UpdateAgentInfoRequest("$", String.valueOf(acceptStatus), "$", "0", "0"));
      UserRepo.INSTANCE.changed(MyProfileRepo.INSTANCE);
    }
  }

  public void setInAppNotificationsMode(int notificationsMode) {
    MyProfileRepo.INSTANCE.setInAppNotificationsMode(notificationsMode);
    UserRepo.INSTANCE.changed(MyProfileRepo.INSTANCE);
  }

  /**
   * The random id is stored as the last ticket before sending, so the request and the local record
   * share it.
   */
  public void createTicket() {
    String tempId = UUID.randomUUID().toString();
    MyProfileRepo.INSTANCE.setLastTicket(tempId);
    TransportService.send(new CreateTicketRequest(tempId));
  }
}
