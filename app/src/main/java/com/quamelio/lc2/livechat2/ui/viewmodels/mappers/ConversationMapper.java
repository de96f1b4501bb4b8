/*
 * Flattens chat data into lists of (row kind, view model) tuples for a conversation screen. The
 * row kind is 0 for ordinary rows and 1 for placeholder or cleared sneak peek rows. The ChatModel
 * path collects rows in this order: system events, then attachments, then text messages, then the
 * pre-chat survey, then sneak peeks, then one date header. Every row is stamped with the welcome
 * message's timestamp. While mapping, it also writes state 2 back onto attachments and messages
 * whose user type is not 1. The other overloads map a broadcast sneak peek, recent messages from a
 * ContextModel with per-day headers, and a single outgoing send request. No list is sorted here.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.mappers;

import android.text.TextUtils;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.viewmodels.SneakPeekViewModel;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.helpers.TranslationHelper;
import com.quamelio.lc2.livechat2.api.model.chat.ChatAttachmentModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatEventMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.chat.PreChatQuestionModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.DateHeaderViewModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.MessageViewModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.PreChatSurveyViewModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.SystemMessageViewModel;
import com.quamelio.lc2.livechat4.api.models.ContextModel;
import com.quamelio.lc2.livechat4.api.models.broadcasts.BroadcastModel;
import com.quamelio.lc2.livechat4.api.models.broadcasts.SneakPeekModel;
import com.quamelio.lc2.livechat4.api.models.events.EventModel;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.interfaces.LC4ApplicationRepo;
import com.quamelio.lc2.livechat4.api.request.SendMessageRequest;
import com.quamelio.lc2.livechat4.ui.viewmodels.LC4MessageViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

public class ConversationMapper {

    /**
     * Rows are appended in source order, not by time. All rows except missing-sneak-peek
     * placeholders get kind 0.
     */
    public static List<Tuple<Integer, BaseViewModel>> map(ChatModel from) {
        List<Tuple<Integer, BaseViewModel>> list = new ArrayList<>();

        //getting welcome message date
        long welcomeDate = 0;
        // welcomeDate stays 0 when there is no welcome message. The break makes the first welcome
        // message win if there are several.
        if (from.getMessageList() != null) {
            for (ChatMessageModel messageModel : from.getMessageList()) {
                if (messageModel.isWelcomeMessage()) {
                    welcomeDate = messageModel.getTimestamp();
                    break;
                }
            }
        }

        if (from.getEventMessages() != null) {
            for (ChatEventMessageModel eventMessage : from.getEventMessages()) {
                // Only event message types 2, 4 and 3 become system rows, and each row's id is its
                // timestamp as a string. Events of any other type are skipped here, although type
                // 1 events may still be used below for attachments.
                if (eventMessage.getMessageType() == 2
                        || eventMessage.getMessageType() == 4
                        || eventMessage.getMessageType() == 3) {
                    int type = 0;
                    SystemMessageViewModel systemMessageViewModel = new SystemMessageViewModel(
                            String.valueOf(eventMessage.getTimestamp()),
                            eventMessage.getText(),
                            eventMessage.getTimestamp(),
                            welcomeDate
                    );
                    list.add(new Tuple<>(type, systemMessageViewModel));

                }
            }
        }
        // Attachments come from exactly one source. Type 1 event messages are used only when
        // chatAttachments is null or empty, and chatAttachments is used otherwise, so the two are
        // never mixed.
        if (from.getChatAttachments() == null || from.getChatAttachments().size() == 0) {
            //getting attachments from event list
            if (from.getEventMessages() != null)
            for (ChatEventMessageModel eventMessage : from.getEventMessages()) {
                if (eventMessage.getMessageType() == 1) {
                    // Each file name in a type 1 event becomes its own row with state 3. The id
                    // keeps the raw name while the content field has spaces encoded, so "my
                    // file.png" is shown as "my%20file.png". A missing agent id becomes "".
                    Iterator<String> iterator = Arrays.asList(eventMessage.getFiles()).iterator();
                    while (iterator.hasNext()) {
                        String file = iterator.next();
                        int type = 0;
                        MessageViewModel model = new MessageViewModel(
                                file,
                                eventMessage.getAuthorName(),
                                TextUtils.isEmpty(eventMessage.getAgentId()) ? "" : eventMessage.getAgentId(),
                                file.replace(" ", "%20"),
                                3,
                                eventMessage.getTimestamp(),
                                eventMessage.getUserType(),
                                welcomeDate,
                                eventMessage.isMine()
                        );
                        list.add(new Tuple<>(type, model));
                    }
                }
            }
        } else {
            //getting attachments from chatAttachments object
            for (ChatAttachmentModel chatAttachment : from.getChatAttachments()) {
                for (ChatAttachmentModel.File file : chatAttachment.getFiles()) {
                    int type = 0;
                    // The id is the file URL with the attachment token appended. The content is
                    // the bare URL with spaces encoded as %20, and the state is fixed at 3.
                    MessageViewModel model = new MessageViewModel(
                            file.getUrl() + chatAttachment.getAttachmentToken(),
                            chatAttachment.getAuthorName(from.getVisitorId()),
                            TextUtils.isEmpty(chatAttachment.getLogin()) ? "" : chatAttachment.getLogin(),
                            file.getUrl().replace(" ", "%20"),
                            3,
                            chatAttachment.getTimestamp(),
                            chatAttachment.getUserType(),
                            welcomeDate,
                            chatAttachment.isMine()
                    );
                    list.add(new Tuple<>(type, model));

                    // The row already has its fixed state 3, so this only changes the stored
                    // attachment, not the row built above.
                    if (chatAttachment.getUserType() != 1)
                        chatAttachment.setState(2);
                }
            }
        }

        //getting text messages
        if (from.getMessageList() != null) {
            for (ChatMessageModel messageModel : from.getMessageList()) {
                int type = 0;
                // The welcome message gets the fixed id "welcome_message" and other messages keep
                // their own id. An empty login falls back to the chat's visitor id.
                MessageViewModel model = new MessageViewModel(
                        messageModel.isWelcomeMessage() ? "welcome_message" : messageModel.getId(),
                        messageModel.getAuthorName(from.getVisitorId()),
                        TextUtils.isEmpty(messageModel.getLogin()) ? from.getVisitorId() : messageModel.getLogin(),
                        messageModel.getText(),
                        messageModel.getState(),
                        messageModel.getTimestamp(),
                        messageModel.getUserType(),
                        welcomeDate,
                        messageModel.isMine()
                );
                list.add(new Tuple<>(type, model));

                // setState runs after the view model has read getState, so this row shows the
                // earlier state. Later mappings of the same ChatModel see 2 for every message
                // whose user type is not 1.
                if (messageModel.getUserType() != 1)
                    messageModel.setState(2);
            }
        }

        // The survey row needs at least one question and hasSomeAnswers(). Its two time fields
        // both receive welcomeDate.
        if (from.getPreChatQuestions() != null
                && from.getPreChatQuestions().size() > 0
                && from.hasSomeAnswers()) {

            int type = 0;

            ArrayList<PreChatQuestionModel> preChatQuestions = from.getPreChatQuestions();

            PreChatSurveyViewModel surveyViewModel = new PreChatSurveyViewModel(
                    preChatQuestions,
                    welcomeDate,
                    welcomeDate
            );
            list.add(new Tuple<>(type, surveyViewModel));
        }

        // This name is used only for the visitor sneak peek. If the visitor is not in the repo,
        // the translated generic visitor label is used instead.
        VisitorModel model = VisitorsRepo.INSTANCE.getVisitorById(from.getVisitorId());
        String visitorName = model != null ? model.getVisitorName() : TranslationHelper.getString(R.string.visitor);
        // Sneak peek rows exist only while the chat is not closed. Closed chats end with just the
        // date header.
        if (!from.isClosed()) {
            boolean supervisorSneakPeekAdded = false;
            boolean visitorSneakPeekAdded = false;
            //getting sneak peaks
            for (Map.Entry<String, String> entry : from.getSneakpeak().entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    //getting visitor sneak peak message
                    if (entry.getKey().equals(from.getVisitorId())) {
                        int type = 0;
                        SneakPeekViewModel sneakPeekViewModel = new SneakPeekViewModel(
                                "VISITOR_SNEAKPEEK_ID",
                                visitorName,
                                entry.getValue(),
                                0
                        );
                        list.add(new Tuple<>(type, sneakPeekViewModel));
                        visitorSneakPeekAdded = true;
                    } else {
                        int type = 0;
                        SneakPeekViewModel sneakPeekViewModel = new SneakPeekViewModel(
                                "SUPERVISOR_SNEAKPEEK_ID",
                                from.getOtherAgentName(),
                                entry.getValue(),
                                2
                        );
                        list.add(new Tuple<>(type, sneakPeekViewModel));
                        supervisorSneakPeekAdded = true;
                    }

                }
            }
            // A side with no non-empty peek still gets one kind 1 row with its fixed id and empty
            // author and text. The open-chat result therefore always contains both sneak peek ids.
            if (!visitorSneakPeekAdded) {
                int type = 1;
                SneakPeekViewModel messageModel = new SneakPeekViewModel(
                        "VISITOR_SNEAKPEEK_ID",
                        "",
                        "",
                        0
                );
                list.add(new Tuple<>(type, messageModel));
            }
            if (!supervisorSneakPeekAdded) {
                int type = 1;
                SneakPeekViewModel messageModel = new SneakPeekViewModel(
                        "SUPERVISOR_SNEAKPEEK_ID",
                        "",
                        "",
                        2
                );
                list.add(new Tuple<>(type, messageModel));
            }
        }

        int type = 0;
        // The header time is one millisecond before the welcome message: welcomeDate 1000 gives
        // 999. With no welcome message it is -1.
        DateHeaderViewModel dateHeaderViewModel = new DateHeaderViewModel(welcomeDate - 1);
        list.add(new Tuple<>(type, dateHeaderViewModel));

        return list;
    }


    /**
     * Both branches build the same view model and differ only in row kind. Kind 1 is used when the
     * incoming first value is 2 or the text is empty, for example a peek whose text was cleared.
     * Otherwise kind 0 is used. The second element is cast to SneakPeekModel.
     */
    public static Tuple<Integer, BaseViewModel> mapSneakPeek(Tuple<Integer, BroadcastModel> from) {
        SneakPeekModel model = (SneakPeekModel) from.getSecond();
        if(from.getFirst() == 2 || TextUtils.isEmpty(model.getText())){
            return new Tuple<>(
                    1,
                    new SneakPeekViewModel(
                            model.getEntityId(),
                            model.getAuthorName(),
                            model.getText(),
                            model.getUserType()
                    )
            );
        } else {
            return new Tuple<>(
                    0,
                    new SneakPeekViewModel(
                            model.getEntityId(),
                            model.getAuthorName(),
                            model.getText(),
                            model.getUserType()
                    )
            );
        }
    }

    /**
     * Message rows come first, followed by one date header per distinct calendar day seen. A
     * message at or before the visitor's last-read timestamp gets state 2, and a later one gets 3.
     * For example, with last read 5000, a message at 5000 is 2 and one at 5001 is 3.
     */
    public static List<Tuple<Integer, BaseViewModel>> map(ContextModel contextModel, String startingFrom, LC4EntitiesRepoImpl repo, LC4ApplicationRepo applicationRepo) {

        List<Tuple<Integer, BaseViewModel>> list = new ArrayList<>();
        // Read once so every row is compared against the same last-read time.
        long lastReadMessageTimestamp = contextModel.lastMessageReadByVisitor(repo);
        Set<Long> dateHeaders = new HashSet<>();
        if (startingFrom != null) {
            // Paging mode: look up the anchor message, take its timestamp, and emit up to the 5
            // messages strictly older than it. toBlocking makes forEach run on the calling thread
            // until the stream completes.
            contextModel.getMessage(startingFrom).map(EventModel::getTimestamp).switchMap(startFromTime ->
                    contextModel.getMessages().filter(messageModel -> messageModel.getTimestamp() < startFromTime).takeLast(5)).toBlocking().forEach(messageModel -> {
                        // The day is midnight in the JVM's default time zone, so two messages on
                        // the same local day share one key in the set.
                        dateHeaders.add(new DateTime(messageModel.getTimestamp()).withTimeAtStartOfDay().getMillis());
                        int type = 0;
                        LC4MessageViewModel model = new LC4MessageViewModel(
                                messageModel.getMessageId(),
                                messageModel.getAuthorName(),
                                messageModel.getEntityId(),
                                messageModel.getText(),
                                messageModel.getTimestamp() <= lastReadMessageTimestamp ? 2 : 3,
                                messageModel.getTimestamp(),
                                messageModel.getUserType(),
                                -1,
                                messageModel.isMine(applicationRepo)
                        );
                        list.add(new Tuple<>(type, model));
                    });
        } else {
            // Without an anchor, only the latest 10 messages are mapped.
            contextModel.getMessages()
                    .takeLast(10)
                    .toBlocking().forEach(messageModel -> {
                dateHeaders.add(new DateTime(messageModel.getTimestamp()).withTimeAtStartOfDay().getMillis());
                int type = 0;
                LC4MessageViewModel model = new LC4MessageViewModel(
                        messageModel.getMessageId(),
                        messageModel.getAuthorName(),
                        messageModel.getEntityId(),
                        messageModel.getText(),
                        messageModel.getTimestamp() <= lastReadMessageTimestamp ? 2 : 3,
                        messageModel.getTimestamp(),
                        messageModel.getUserType(),
                        -1,
                        messageModel.isMine(applicationRepo)
                );
                list.add(new Tuple<>(type, model));
            });

        }
        // Headers are appended after all messages in HashSet iteration order. That order is
        // unspecified, so the header rows are not in date order here.
        for (Long dateHeader : dateHeaders) {
            list.add(new Tuple<>(
                    0,
                    new DateHeaderViewModel(dateHeader))
            );
        }
        return list;

    }

    /**
     * Wraps one outgoing message in a single-element list. An incoming first value of 2 gives row
     * kind 1, and anything else gives 0. The user type is fixed at 1 and the status comes from the
     * request.
     */
    public static List<Tuple<Integer, BaseViewModel>> map(Tuple<Integer, SendMessageRequest> chatModel, LC4ApplicationRepo applicationRepo) {
        SendMessageRequest message = chatModel.getSecond();
        int type;
        if(chatModel.getFirst() == 2){
            type = 1;
        }else {
            type = 0;
        }
        List<Tuple<Integer, BaseViewModel>> list = new ArrayList<>();
        LC4MessageViewModel model = new LC4MessageViewModel(
                message.getClientMessageId(),
                message.getAuthorName(),
                message.getAuthorId(),
                message.getText(),
                message.getStatus(),
                message.getTimestamp(),
                1,
                -1,
                message.isMine(applicationRepo));
        list.add(new Tuple<>(type, model));
        return list;
    }
}
