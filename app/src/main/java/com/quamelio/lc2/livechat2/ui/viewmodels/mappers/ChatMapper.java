/*
 * Turns chat data into list-row view models for two chat back ends. One path takes a ChatModel and
 * looks up its visitor in the shared VisitorsRepo to get the avatar and display name, which
 * produces a ChatViewModel. The other takes a ContextModel and asks it, with the given LC4 repos,
 * for state, name, text and times, which produces an LC4ChatViewModel. Both methods are static and
 * keep no state of their own.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.mappers;

import android.content.Context;

import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.enums.ChatState;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.ui.viewmodels.chats.ChatViewModel;
import com.quamelio.lc2.livechat4.api.models.ContextModel;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4RequestRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.interfaces.LC4ApplicationRepo;
import com.quamelio.lc2.livechat4.ui.viewmodels.LC4ChatViewModel;

import java.util.Map;

public class ChatMapper {


    /**
     * The avatar and name come from the visitor looked up by the chat's visitor id, and every
     * other field is copied from the ChatModel. A null chatsCounter is passed on as -1.
     */
    public static ChatViewModel map(ChatModel from, Context context, Integer chatsCounter) {
        VisitorModel visitorModel = VisitorsRepo.INSTANCE.getVisitorById(from.getVisitorId());
        // url stays "" when the visitor is not in the repo.
        String url = "";
        if (visitorModel != null)
            url = visitorModel.getAvatarUrl(context.getResources());
        Map facebookIntegrationParams;
        String visitorName ="";
        // Name preference: the Facebook "First_name", then the Facebook "name", but only when the
        // params map is non-empty. Otherwise the visitor's own name is used. An empty map
        // therefore falls through to getVisitorName.
        if (visitorModel != null && ((facebookIntegrationParams = visitorModel.getFacebookIntegrationParams()) != null) && ((facebookIntegrationParams.size() > 0))) {
            visitorName = (String) facebookIntegrationParams.get("First_name");
            if (visitorName == null) {
                visitorName = (String) facebookIntegrationParams.get("name");
            }
        } else {
            if (visitorModel != null) {
                visitorName = visitorModel.getVisitorName();
            }
        }
        // Whichever source was chosen, a null or empty result is replaced by the localized generic
        // visitor label.
        if ((visitorName == null) || (visitorName.length() <= 0)){
            visitorName = context.getString(R.string.visitor);
        }

        long lastUnrepliedMessageTime = from.getLastUnrepliedMessageTime();
        String lastMessageText = from.getLastMessageText();
        ChatViewModel chatViewModel = new ChatViewModel(from.getVisitorId(), url,
                visitorName,
                lastMessageText,
                lastUnrepliedMessageTime,
                from.getOtherAgentName(),
                from.getStartTime(),
                from.getChatState(),
                from.getUnreadCount(),
                from.getEndTime(),
                from.isSupervisedByMe(),
                chatsCounter == null ? -1 : chatsCounter
        );
        return chatViewModel;
    }

    /**
     * pair carries the previous-chats count and the last ticket id. Both default to -1 when pair
     * is null.
     */
    public static LC4ChatViewModel map(ContextModel from, Tuple<Integer, Long> pair, LC4EntitiesRepoImpl lc4EntitiesRepo, LC4RequestRepoImpl lc4RequestRepo, LC4ApplicationRepo appRepo) {
        // The state tuple is computed once and reused for both constructor fields and the
        // unread-count check.
        Tuple<Integer, Long> chatState = from.getChatState(lc4EntitiesRepo, appRepo, lc4RequestRepo);
        int unreadMessagesCount = 0;
        int prevChats = -1;
        long lastTicketId = -1;
        if (pair != null) {
            prevChats = pair.getFirst();
            lastTicketId = pair.getSecond();
        }
        // The unread count is shown only for MY_CHATS or UNASSIGNED. Any other state gets
        // unreadMessagesCount, which is 0 here.
        LC4ChatViewModel chatViewModel = new LC4ChatViewModel(
                from.getId(),
                from.getVisitorName(lc4EntitiesRepo),
                from.getLastMessageText(lc4EntitiesRepo, appRepo),
                chatState.getFirst(),
                chatState.getSecond(),
                chatState.getFirst() == ChatState.MY_CHATS || chatState.getFirst() == ChatState.UNASSIGNED ? from.getUnreadCount() : unreadMessagesCount,
                from.getLastUnrepliedMessageTimeForVisitor(lc4EntitiesRepo),
                prevChats,
                lastTicketId
                );
        return chatViewModel;
    }

}
