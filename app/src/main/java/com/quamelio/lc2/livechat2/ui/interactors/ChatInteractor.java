/*
 * Wraps chat operations: it reads chats from the chats repository as RxJava streams, sends
 * protocol requests through TransportService, and updates local chat and visitor state after
 * supervising. Snapshot methods look values up when they are called, while the update methods
 * return the repository's live streams. Supervising sends an add-to-group request for the agent's
 * own login, then marks the chat, logs the event and notifies the repositories.
 */
package com.quamelio.lc2.livechat2.ui.interactors;

import com.quamelio.lc2.foundation.api.TransportService;
import com.quamelio.lc2.foundation.api.repo.CannedRepoImpl;
import com.quamelio.lc2.foundation.models.CannedEntryModel;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.livechat2.api.analytics.Analytics;
import com.quamelio.lc2.livechat2.api.model.chat.ChatMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.api.requests.AddUserToGroupRequest;
import com.quamelio.lc2.livechat2.api.requests.BanVisitorRequest;
import com.quamelio.lc2.livechat2.api.requests.CloseChatWithClientRequest;
import com.quamelio.lc2.livechat2.api.requests.MessageSeenRequest;
import com.quamelio.lc2.livechat2.api.requests.RemoveUserFromGroupRequest;

import rx.Observable;
import rx.functions.Func1;

import java.util.List;

public class ChatInteractor {

    public Observable<ChatModel> getCurrentChats() {
        // The repository's current chats are fetched now and emitted one per item when subscribed.
        return Observable.from(ChatsRepo.INSTANCE.getCurrentChats());
    }

    public Observable<ChatModel> getAllChat(String visitorId) {
        return Observable.from(ChatsRepo.INSTANCE.getAllChatByVisitorId(visitorId));
    }

    public ChatModel getLatestChat(String visitorId) {
        return ChatsRepo.INSTANCE.getChatByVisitorId(visitorId);
    }

    public Observable<ChatModel> getLatestChatObservable(String visitorId) {
        // just() evaluates the lookup immediately, so subscribers see the chat found at call time,
        // not at subscription time.
        return Observable.just(ChatsRepo.INSTANCE.getChatByVisitorId(visitorId));
    }

    public Observable<Integer> getUnReadMessageCount() {
        return Observable.just(ChatsRepo.INSTANCE.getUnreadCount());
    }

    public Observable<List<ChatModel>> getAllChatsUpdates() {
        return ChatsRepo.INSTANCE.observeAll();
    }

    public void clearUnread(final String visitorId) {
        // The subscription runs synchronously at once; nothing is sent or cleared when the visitor
        // has no chat.
        Observable.just(ChatsRepo.INSTANCE.getChatByVisitorId(visitorId)).subscribe(new BackPressureSubscriber<ChatModel>() {
            @Override
            public void onNext(ChatModel chatModel) {
                if (chatModel != null) {
                    ChatMessageModel chatMessage = chatModel.getLastClientMessage();
                    // Only the last client message is reported as seen, and only if it is not
                    // already seen; the local unread state is cleared either way.
                    if (chatMessage != null && !chatMessage.isSeen()) {
                        TransportService.send(new MessageSeenRequest(visitorId, chatMessage.getId()));
                    }
                    chatModel.clearUnread();
                }
                super.onNext(chatModel);
            }
        });
    }

    public Observable<ChatModel> getChatUpdates() {
        return ChatsRepo.INSTANCE.observe();
    }

    public void removeChatByVisitorId(String visitorId) {
        ChatsRepo.INSTANCE.removeChatByVisitorId(visitorId);
    }

    public void leaveChat(String chatId) {
        // Removes the agent's own login from the group with this chat id.
        TransportService.send(new RemoveUserFromGroupRequest(chatId, MyProfileRepo.INSTANCE.getLogin()));
    }

    public void stopChat(String visitorId) {
        TransportService.send(new CloseChatWithClientRequest(visitorId, ""));
    }

    /**
     * With stop false, the chat is closed first and the visitor is then banned; with stop true,
     * only the ban is sent.
     */
    public void banVisitor(String visitorId, boolean stop) {
        if (!stop) {
            TransportService.send(new CloseChatWithClientRequest(visitorId, ""));
        }
        TransportService.send(new BanVisitorRequest(visitorId));
    }

    public void superviseChat(ChatModel chat, String visitorId) {
        VisitorModel visitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);
        // Requires a known visitor with an agent login. The call is skipped when the agent already
        // serves the visitor, is already in the chat, or already supervises it.
        if (!visitor.getAgentLogin().equals(MyProfileRepo.INSTANCE.getLogin()) &&
                !chat.containsAgent(MyProfileRepo.INSTANCE.getLogin()) && !chat.isSupervisedByMe()) {
            AddUserToGroupRequest request = new AddUserToGroupRequest(visitor.getChatGroupNumber(),
                    MyProfileRepo.INSTANCE.getLogin(), "1", "1");
            TransportService.send(request);
            // Set before addChat so that the stored chat already carries the flag.
            chat.setSupervisedByMe(true);
            Analytics.chatSupervised(MyProfileRepo.INSTANCE.getLicense());
            ChatsRepo.INSTANCE.addChat(chat);
            VisitorsRepo.INSTANCE.changed(visitor);
        }
    }

    public void superviseChat(String visitorId) {
        VisitorModel visitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);
        // Checks only the visitor's agent login; unlike the two-argument form, it keeps no
        // supervised flag and stores no chat.
        if (!visitor.getAgentLogin().equals(MyProfileRepo.INSTANCE.getLogin())) {
            AddUserToGroupRequest request = new AddUserToGroupRequest(visitor.getChatGroupNumber(),
                    MyProfileRepo.INSTANCE.getLogin(), "1", "1");
            TransportService.send(request);
            Analytics.chatSupervised(MyProfileRepo.INSTANCE.getLicense());
            VisitorsRepo.INSTANCE.changed(visitor);
        }
    }

    public Observable<CannedEntryModel> getCannedEntries(final String text) {
        // The filter runs on each subscription and keeps each canned entry whose matches(text) is
        // true.
        return CannedRepoImpl.getInstance().getAll().filter(new Func1<CannedEntryModel, Boolean>() {
            @Override
            public Boolean call(CannedEntryModel mCannedEntryModel) {
                return mCannedEntryModel.matches(text);
            }
        });
    }
}
