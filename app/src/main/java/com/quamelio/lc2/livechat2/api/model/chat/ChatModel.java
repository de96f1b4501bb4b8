package com.quamelio.lc2.livechat2.api.model.chat;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.quamelio.lc2.foundation.api.TimeService;
import com.quamelio.lc2.livechat2.api.deserializers.TimeStampJsonDeserializer;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One chat with a visitor, parsed from JSON or built from protocol messages. Handlers change it
 * on the parser thread while mappers read it on others, so the lists copy on write.
 * Chat state: 1 chatting (the visitor waits for a reply), 2 replied, 3 inactive, 4 closed.
 */
public class ChatModel {

    @JsonProperty("id")
    private String id = "";

    @JsonProperty("visitor_id")
    private String visitorId;

    @JsonProperty("chat_room")
    private String chatRoom;

    /**
     * Set on creation, so the chat sorts as the visitor's newest until JSON says otherwise.
     */
    @JsonProperty("start_time")
    @JsonDeserialize(using = TimeStampJsonDeserializer.class)
    private long startTime = TimeService.getInstance().getCurrentTime();

    /**
     * 0 while the chat is open; any other value means it is closed.
     */
    @JsonProperty("end_time")
    @JsonDeserialize(using = TimeStampJsonDeserializer.class)
    private long endTime;

    @JsonProperty("messages")
    private CopyOnWriteArrayList<ChatMessageModel> messageList = new CopyOnWriteArrayList<>();

    @JsonProperty("events")
    private CopyOnWriteArrayList<ChatEventMessageModel> eventMessages = new CopyOnWriteArrayList<>();

    @JsonProperty("attachments")
    private CopyOnWriteArrayList<ChatAttachmentModel> chatAttachments = new CopyOnWriteArrayList<>();

    @JsonProperty("agents")
    private CopyOnWriteArrayList<AgentModel> agents = new CopyOnWriteArrayList<>();

    @JsonProperty("prechat_survey")
    private ArrayList<PreChatQuestionModel> preChatQuestions = new ArrayList<>();

    /**
     * Sneak-peek text keyed by author: the visitor id for the visitor, a login for an agent.
     */
    private final Map<String, String> sneakpeak = new ConcurrentHashMap<>();

    private int chatState = 1;
    private boolean supervisedByMe;

    /**
     * Local flag for chats loaded as older history. Ignored in JSON, where "history" may mean
     * something else.
     */
    @JsonIgnore
    private boolean history;

    /**
     * Messages not mine and newer than this count as unread.
     */
    private long lastReadTime;

    @JsonCreator
    public ChatModel() {
    }

    public ChatModel(String id) {
        this.id = id;
    }

    public void addAgent(AgentModel agent) {
        if (!containsAgent(agent.getLogin())) {
            agents.add(agent);
        }
    }

    public void addAttachment(ChatAttachmentModel attachment) {
        chatAttachments.add(attachment);
    }

    public void addEvent(ChatEventMessageModel event) {
        eventMessages.add(event);
    }

    public void addMessage(ChatMessageModel message) {
        messageList.add(message);
    }

    /**
     * Replaces the agent with the same login by this one, or adds it when it is missing.
     */
    public void changedAgent(AgentModel agent) {
        removeAgent(agent);
        agents.add(agent);
    }

    public void clearMemberList() {
        agents.clear();
    }

    public void clearSneakPeak() {
        sneakpeak.clear();
    }

    public void clearSneakPeak(String login) {
        if (login != null) {
            sneakpeak.remove(login);
        }
    }

    /**
     * Marks every message received so far as read, including ones stamped by a server clock that
     * runs ahead.
     */
    public void clearUnread() {
        long time = TimeService.getInstance().getCurrentTime();
        ChatMessageModel last = getLastMessage();
        lastReadTime = last != null ? Math.max(time, last.getTimestamp()) : time;
    }

    /**
     * Ends the chat now. setEndTime(0) opens it again.
     */
    public void closeChat() {
        endTime = TimeService.getInstance().getCurrentTime();
    }

    public boolean containsAgent(String login) {
        for (AgentModel agent : agents) {
            if (agent.getLogin() != null && agent.getLogin().equals(login)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Messages are the same when their ids are.
     */
    public boolean containsMessage(ChatMessageModel message) {
        for (ChatMessageModel model : messageList) {
            if (model.getId().equals(message.getId())) {
                return true;
            }
        }
        return false;
    }

    public Collection<AgentModel> getAgents() {
        return agents;
    }

    public List<ChatAttachmentModel> getChatAttachments() {
        return chatAttachments;
    }

    public String getChatRoom() {
        return chatRoom;
    }

    /**
     * A closed chat is always 4, whatever state was set or computed.
     */
    public int getChatState() {
        return isClosed() ? 4 : chatState;
    }

    public Iterable<ChatMessageModel> getCurrentChat() {
        return messageList;
    }

    public long getEndTime() {
        return endTime;
    }

    public Collection<ChatEventMessageModel> getEventMessages() {
        return eventMessages;
    }

    /**
     * Null when there are no messages, as for getLastMessage.
     */
    public ChatMessageModel getFirstMessage() {
        return messageList.isEmpty() ? null : messageList.get(0);
    }

    public String getId() {
        return id;
    }

    /**
     * The newest message from the visitor (user type 0), or null.
     */
    public ChatMessageModel getLastClientMessage() {
        for (int i = messageList.size() - 1; i >= 0; i--) {
            ChatMessageModel message = messageList.get(i);
            if (message.getUserType() == 0) {
                return message;
            }
        }
        return null;
    }

    public ChatMessageModel getLastMessage() {
        return messageList.isEmpty() ? null : messageList.get(messageList.size() - 1);
    }

    /**
     * "" when there are no messages.
     */
    public String getLastMessageText() {
        ChatMessageModel last = getLastMessage();
        return last != null && last.getText() != null ? last.getText() : "";
    }

    /**
     * Time of the first visitor message after the last agent message, which is when the visitor
     * started waiting. The start time when no visitor message waits.
     */
    public long getLastUnrepliedMessageTime() {
        long time = 0;
        for (ChatMessageModel message : messageList) {
            if (message.getUserType() == 0) {
                if (time == 0) {
                    time = message.getTimestamp();
                }
            } else if (message.getUserType() == 1) {
                time = 0;
            }
        }
        return time != 0 ? time : startTime;
    }

    public List<ChatMessageModel> getMessageList() {
        return messageList;
    }

    /**
     * The name of the first agent that is not me, or "".
     */
    public String getOtherAgentName() {
        String myLogin = MyProfileRepo.INSTANCE.getLogin();
        for (AgentModel agent : agents) {
            if (agent.getLogin() != null && !agent.getLogin().equals(myLogin)) {
                return agent.getName() != null ? agent.getName() : agent.getLogin();
            }
        }
        return "";
    }

    public ArrayList<PreChatQuestionModel> getPreChatQuestions() {
        return preChatQuestions;
    }

    public Map<String, String> getSneakpeak() {
        return sneakpeak;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Messages not mine that arrived after the last clearUnread.
     */
    public int getUnreadCount() {
        String myLogin = MyProfileRepo.INSTANCE.getLogin();
        int count = 0;
        for (ChatMessageModel message : messageList) {
            if (message.getTimestamp() > lastReadTime && !TextUtils.equals(myLogin, message.getLogin())) {
                count++;
            }
        }
        return count;
    }

    public String getVisitorId() {
        return visitorId;
    }

    /**
     * True when at least one pre-chat question has a non-empty answer.
     */
    public boolean hasSomeAnswers() {
        for (PreChatQuestionModel question : preChatQuestions) {
            if (!TextUtils.isEmpty(question.getAnswer())) {
                return true;
            }
        }
        return false;
    }

    public boolean isClosed() {
        return endTime != 0;
    }

    public boolean isHistory() {
        return history;
    }

    public boolean isSupervisedByMe() {
        return supervisedByMe;
    }

    public void removeAgent(AgentModel agent) {
        // The lists copy on write, so removing while iterating is safe.
        for (AgentModel model : agents) {
            if (model.getLogin() != null && model.getLogin().equals(agent.getLogin())) {
                agents.remove(model);
            }
        }
    }

    public void removeAllMessages() {
        messageList.clear();
    }

    public void setChatRoom(String chatRoom) {
        this.chatRoom = chatRoom;
    }

    public void setChatState(int chatState) {
        this.chatState = chatState;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Empty text removes the author's sneak peek.
     */
    public void setSneakpeak(String text, String login) {
        if (login == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            sneakpeak.remove(login);
        } else {
            sneakpeak.put(login, text);
        }
    }

    public void setSupervisedByMe(boolean supervisedByMe) {
        this.supervisedByMe = supervisedByMe;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    /**
     * Recomputes the open state from the last visitor or agent message: 1 when the visitor wrote
     * last or nobody wrote yet, 2 when an agent replied. Supervisor messages do not count.
     */
    public void updateChatState() {
        chatState = 1;
        for (int i = messageList.size() - 1; i >= 0; i--) {
            int userType = messageList.get(i).getUserType();
            if (userType == 0 || userType == 1) {
                chatState = userType == 0 ? 1 : 2;
                break;
            }
        }
    }
}
