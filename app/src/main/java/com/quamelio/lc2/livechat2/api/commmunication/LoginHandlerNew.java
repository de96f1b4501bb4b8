/*
 * Turns the login response into app state and then registers for push notifications.
 * parseLoginData maps the JSON to LoginResponse and hands each present section to a prepare method
 * that fills the agent, visitor, chat and group repositories and MyProfileRepo, then requests the
 * ticket count and canned responses. handle runs that parse, marks the app logged in, and sends a
 * push registration built from the notification flags the parse just stored, so parsing has to
 * finish first.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import android.text.TextUtils;

import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.foundation.helpers.UrlHelper;
import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.GroupModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitSiteModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorAgentModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.GroupsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.api.requests.RegisterPushRequest;
import com.quamelio.lc2.livechat2.api.responses.LoginResponse;
import com.quamelio.lc2.livechat2.api.retrofit.LiveChatClient;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LoginHandlerNew extends LiveChatHandler {

	private static void parseLoginData(String message) throws JSONException {

		LoginResponse loginResponse = JsonMapper.INSTANCE.fromJson(message, LoginResponse.class);

		MyProfileRepo.INSTANCE.setDirty(true);

		// Sections absent from the response are skipped, leaving whatever the repos already hold
		// for them.
		if (loginResponse.getAccount() != null) {
			MyProfileRepo.INSTANCE.setAccountData(loginResponse.getAccount());
		}
		// Agents go first because the visitor and chat steps resolve agents through AgentsRepo.
		if (loginResponse.getAgents() != null) {
			prepareAgents(loginResponse.getAgents());
		}
		if (loginResponse.getLicense() != null) {
			MyProfileRepo.INSTANCE.setSalesPlan(loginResponse.getLicense().getSalesPlan());
			MyProfileRepo.INSTANCE.setTwoFactor(loginResponse.getLicense().isDisableCredentialsAuthentication());
		}
		// Visitors load before chats: prepareVisitors clears the visitors model, so running it
		// later would drop visitors that prepareChats looks up or creates.
		if (loginResponse.getVisitors() != null) {
			prepareVisitors(loginResponse.getVisitors());
		}
		if (loginResponse.getChats() != null) {
			prepareChats(loginResponse.getChats());
		}
		if (loginResponse.getGoals() != null) {
			MyProfileRepo.INSTANCE.addGoals(loginResponse.getGoals());
			MyProfileRepo.INSTANCE.setDirty(true);
		}
		// Groups must be in place before getMyGroups below builds the canned-response request.
		if (loginResponse.getGroups() != null) {
			prepareGroups(loginResponse.getGroups());
		}

		LiveChatClient.INSTANCE.getTicketsCount();

		// An OutOfMemoryError while collecting the ids is swallowed, so login goes on without the
		// canned responses request.
		try {
			ArrayList<GroupModel> groups = GroupsRepo.INSTANCE.getMyGroups();
			ArrayList<Integer> groupIds = new ArrayList<>();

			// Group 0 is always requested in addition to the agent's groups
			groupIds.add(0);

			// E.g. own groups with ids 3 and 7 give the request list [0, 3, 7].
			for (int a = 0; a < groups.size(); a++) {
				groupIds.add(groups.get(a).getId());
			}

			LiveChatClient.INSTANCE.getCannedResponses(groupIds);
		} catch (java.lang.OutOfMemoryError exc) { }
	}
	private static void prepareAgents(AgentModel[] agents) {
		for (AgentModel agent : agents) {
			// Only the agent flagged as the current user copies profile and notification settings
			// into MyProfileRepo; handle later reads those flags for the push registration.
			if (agent.isMe()) {
				MyProfileRepo.INSTANCE.setState(agent.getStatus());
				MyProfileRepo.INSTANCE.setName(agent.getName());
				MyProfileRepo.INSTANCE.setLogin(agent.getLogin());
				MyProfileRepo.INSTANCE.setAvatarPath(agent.getAvatarPath());
				MyProfileRepo.INSTANCE.setApiKey(agent.getApiKey());
				MyProfileRepo.INSTANCE.setDirty(true);
				MyProfileRepo.INSTANCE.setPermission(agent.getPermission());
				MyProfileRepo.INSTANCE.setShowIncomingChatNotification(agent.getAgentNotifications().incomingChat);
				MyProfileRepo.INSTANCE.setShowNewGoalNotification(agent.getAgentNotifications().newGoal);
				MyProfileRepo.INSTANCE.setShowNewVisitorNotification(agent.getAgentNotifications().newVisitor);
				MyProfileRepo.INSTANCE.setShowQueuedVisitorNotification(agent.getAgentNotifications().queuedVisitor);
				MyProfileRepo.INSTANCE.setShowReturningVisitorNotification(agent.getAgentNotifications().returningVisitor);
				MyProfileRepo.INSTANCE.setShowVisitorIsTypingNotification(agent.getAgentNotifications().visitorIsTyping);
			}
			// Every agent, the current user included, is stored; listeners get one allChanged
			// after the loop.
			AgentsRepo.INSTANCE.addAgent(agent);
		}
		AgentsRepo.INSTANCE.allChanged();
	}

	private static void prepareChats(ChatModel[] chats) {
		// Existing chats are cleared so the login snapshot replaces them.
		ChatsRepo.INSTANCE.clear();

		if (chats != null) {
			for (ChatModel chat : chats) {
				// Chats without a visitor id are skipped entirely and never reach ChatsRepo.
				if (!TextUtils.isEmpty(chat.getVisitorId())) {
					VisitorModel visitor = VisitorsRepo.INSTANCE.getVisitorById(chat.getVisitorId());

					if (visitor == null) {
						visitor = new VisitorModel(chat.getVisitorId());
					}

					List<AgentModel> agents = new ArrayList<>();
					for (AgentModel subAgent : chat.getAgents()) {
						AgentModel subAgentModel = AgentsRepo.INSTANCE.getAgent(subAgent.getLogin(), true);
						agents.add(subAgentModel);
					}

					// The chat's first agent becomes the visitor's agent id; with no agents the
					// stored id is kept.
					if (agents.size() > 0) {
						visitor.setAgentId(agents.get(0).getLogin());
					}

					if (chat.getPreChatQuestions() != null) {
						visitor.setPreChatQuestions(chat.getPreChatQuestions());
					}

					VisitorsRepo.INSTANCE.addVisitor(visitor);

					if (chat.getMessageList() != null) {
						for (ChatMessageModel message : chat.getMessageList()) {
							// Messages of user type 1 are remapped by message type: type 4 becomes
							// user type 2, any other stays 1; this runs before updateChatState so
							// the state sees the remapped values.
							if (message.getUserType() == 1) {
								message.setUserType((message.getType() == 4) ? 2 : 1);
							}
						}
					}

					chat.updateChatState();

					ChatsRepo.INSTANCE.addChat(chat);
				}
			}
		}
		ChatsRepo.INSTANCE.allChanged();
	}

	private static void prepareGroups(GroupModel[] groups) {
		// Unlike visitors and chats, groups are added without clearing the repo first.
		for (GroupModel group : groups) {
			GroupsRepo.INSTANCE.addGroup(group);
		}
	}

	private static void prepareVisitors(VisitorModel[] visitors) {
		VisitorsRepo.INSTANCE.clearModel();
		for (VisitorModel visitor : visitors) {
			VisitorChatModel chat = visitor.getVisitorChat();

			if (chat != null) {
				// Only the first agent of a visitor's chat sets its agent id, agent and chat room.
				VisitorAgentModel agent = chat.getAgents()[0];
				visitor.setAgentId(agent.getLogin());
				visitor.setAgent(AgentsRepo.INSTANCE.getAgent(agent.getLogin(), true));
				visitor.setChatRoomId(chat.getChatRoomId());
			}

			if (!TextUtils.isEmpty(visitor.getIntegrationParamsString())) {
				visitor.setFacebookIntegrationParams(UrlHelper.parse(visitor.getIntegrationParamsString(), true));
			}

			if (TextUtils.isEmpty(visitor.getVisitorName())) {

				if (TextUtils.isEmpty(visitor.getHost())) {
					visitor.setVisitorName(visitor.getIp());
				} else {
					visitor.setVisitorName(visitor.getHost());
				}
			}

			if (visitor.getCustomVariablesString() != null) {
				customVarsDeserialize(visitor, visitor.getCustomVariablesString());
			}

			List<VisitSiteModel> visitPathList = visitor.getVisitPath();
			// The current page is the last entry of the visit path; an empty or missing path
			// leaves it unset.
			if (visitPathList != null && visitPathList.size() > 0) {
				visitor.setCurrentPage(visitPathList.get(visitPathList.size() - 1).getVisitPage());
			}

			VisitorsRepo.INSTANCE.addVisitor(visitor);
		}
		VisitorsRepo.INSTANCE.allChanged();
	}

	@Override
	public void handle(String message) throws JSONException {
		parseLoginData(message);
		ApplicationStatusRepo.INSTANCE.loggedIn();

		// toBlocking().first() blocks this thread until the registration id observable emits its
		// first value.
		String fcmToken = LC4ApplicationRepoImpl.getInstance().getRegistrationId().toBlocking().first();

		RegisterPushRequest.Builder requestBuilder = new RegisterPushRequest.Builder()
				.deviceToken(fcmToken)
				.notifyNewChat(MyProfileRepo.INSTANCE.doShowIncomingChatNotification())
				.notifyNewVisitor(MyProfileRepo.INSTANCE.doShowNewVisitorNotification())
				.notifyVisitorQueued(MyProfileRepo.INSTANCE.doShowQueuedVisitorNotification())
				.notifyReturningVisitor(MyProfileRepo.INSTANCE.doShowReturningVisitorNotification());

		SocketWrapperImpl.getInstance().send(requestBuilder.build());
	}
}
