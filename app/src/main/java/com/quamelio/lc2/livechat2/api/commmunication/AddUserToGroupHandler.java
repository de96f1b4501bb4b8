package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.api.TimeService;
import com.quamelio.lc2.foundation.helpers.TranslationHelper;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatEventMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;

public class AddUserToGroupHandler extends LiveChatHandler
{
    private String userId;
    private String userNickName;
    private String chatRoomId;
    private String email;
    private String chatId;
    private String type;
    private String clientsId;
    private String operatorsId;
    private String hidden;
    private String userType;
    private String integrationParams;

    @Override
    public void handle(String[] args)
    {
        // The highest index read is 20, so an array with fewer than 21 entries throws
        // ArrayIndexOutOfBoundsException. Indexes 3, 5, 7 to 10, 18 and 19 are not used.
        userId = args[1];
        userNickName = args[2];
        chatRoomId = args[4];
        String userTypeArg = args[6];
        email = args[11];
        chatId = args[12];
        type = args[13];
        String thread = args[14];
        clientsId = args[15];
        operatorsId = args[16];
        hidden = args[17];
        integrationParams = args[20];
        addUserToGroup();
    }

    private void addUserToGroup() {

        // Every ';' is removed from the clients field to form the visitor id, so "abc;" gives
        // "abc".
        String visitorId = clientsId.replace(";", "");

        // Any type other than "1" returns here, before any repo is read or changed.
        if (!type.equals("1"))
            return;

        // The visitor's existing chat is reused, or a new one is created; in both cases its room
        // and id are overwritten from this notice.
        ChatModel chat = ChatsRepo.INSTANCE.getChatByVisitorId(visitorId);
        if (chat == null)
        {
            chat = new ChatModel(chatId);
            chat.setVisitorId(visitorId);
        }


        chat.setChatRoom(chatRoomId);
        chat.setId(chatId);

        boolean hiddenBool;
        // Only "1" means hidden; "0" and any other value mean visible.
        switch (hidden)
            {
                case "1":
                    hiddenBool = true;
                    break;
                case "0":
                    hiddenBool = false;
                    break;
                default:
                    hiddenBool = false;
            }
        // The old flag is read before the update below, so a switch from hidden to visible can be
        // detected.
        boolean hiddenActual = chat.isSupervisedByMe();



        // The flag changes only when the joining user is the logged-in agent, so another agent's
        // hidden join leaves it as it was.
        if (userId.equals(MyProfileRepo.INSTANCE.getLogin())) {
            chat.setSupervisedByMe(hiddenBool);// so that supervisedByMe is actually linked to me
        }

        String systemEventMsgContent = null;
        // System event, for me or agent in case I am supervising
        if (!chat.containsAgent(userId))  // userId of supervisor (agent or me)
        {
            // Only ids containing '@' get an entry event, so a visitor joining adds none.
            if (userId.indexOf('@')>-1) // graphic character defining an agent
            {
                if (!userId.equals(MyProfileRepo.INSTANCE.getLogin()))
                {
                    AgentModel a = AgentsRepo.INSTANCE.getAgent(userId, true);
                    systemEventMsgContent = TranslationHelper.getString(R.string.system_notification_has_entered,a.getName());
                }
                else
                {
                    // For my own join, an event is added only on a switch from hidden to visible;
                    // joining hidden, or rejoining while already visible, adds nothing.
                    if (hiddenActual && !hiddenBool)
                    {
                            systemEventMsgContent = TranslationHelper.getString(R.string.system_notification_you_have_entered_chat);
                    }
                }
                if (systemEventMsgContent != null)
                    chat.addEvent(new ChatEventMessageModel(3,userId,systemEventMsgContent,1, TimeService.getInstance().getCurrentTime()));
            }
        }
        // event consequence - repair the list of supervisors/agents
        chat.clearMemberList(); // clearing the list on every event
        // The member list is rebuilt from the operators field on every notice. Ids that AgentsRepo
        // does not know are skipped, and split drops the empty piece after a trailing ';'.
        String[] assignedAgents = operatorsId.split(";");
        for (String agentId : assignedAgents)
        {
            AgentModel agent = AgentsRepo.INSTANCE.getAgent(agentId, false);
            if (agent != null)
            {
                chat.addAgent(agent);
            }
        }

        // A dot with no '@' marks the joiner as a visitor, whose nickname and pre-chat data are
        // refreshed from this notice.
        if ((userId.contains("."))&&(!userId.contains("@")))
        {
            VisitorModel v =  VisitorsRepo.INSTANCE.getVisitorById(visitorId);

            if (v == null)
            {
                v = new VisitorModel(visitorId);
            }

            v.setVisitorName(userNickName);
            preChatFbDeserialize(v, integrationParams);

            VisitorsRepo.INSTANCE.addVisitor(v);
        }

        // The chat is stored even when no agent or event was added.
        ChatsRepo.INSTANCE.addChat(chat);
    }
}
