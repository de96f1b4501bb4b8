package com.quamelio.commmunication;

import java.util.HashMap;

/**
 * Class MessageHandler is used to return a concrete handler
 * that fulfils all needs related to reaction of an application
 * for a specific type of messages.
 * 
 * It takes an id of a message and returns a concrete handler for it.
 * 
 * Message handler is in a singleton pattern so you can use it everywhere.
 * It is a line connected with a concrete message, because if this is 
 * not your message you don't even need to know about it.
 *
 */
public class MessageHandler {

	/**
	 * Created when the class loads, so every caller of getInstance shares one map and one set of
	 * handler instances.
	 */
	private static MessageHandler ourInstance = new MessageHandler(); //Singleton.

	/**
	 * Keys are message codes. One handler instance serves every message with its code, so fields a
	 * handler stores stay set between calls. A code not in the map gives null from get.
	 */
	HashMap<String, Handler> messageHandlerMap = new HashMap<String, Handler>(); //Map used to store assignment.

	/**
	 * Accessor for a message handler.
	 */
	public static MessageHandler getInstance() {
		return ourInstance;
	}

	/**
	 * Constructor fills a map with assignments of messages and their handlers.
	 */
	public MessageHandler() {
		// The constructor is public, so new MessageHandler() builds a separate map with fresh
		// handlers. Only getInstance returns the shared one.
		messageHandlerMap.put("IWCS0001R", new LoginHandler());
		// The two stored-procedure reply codes get separate StoredProcedureHandler instances, so
		// they share no fields.
		messageHandlerMap.put("IWCS0084R", new StoredProcedureHandler());
		messageHandlerMap.put("IWCS0085R", new StoredProcedureHandler());
		messageHandlerMap.put("IWCS5001F", new AuthorizationFailed());
		messageHandlerMap.put("IWCS0087R", new OpenedConferencesHandler());
		messageHandlerMap.put("IWCS0088R", new OpenedConferencesDataHandler());
		messageHandlerMap.put("IWCS0100R", new EndLogin());
		messageHandlerMap.put("IWCS_PING", new PingHandler());
		messageHandlerMap.put("IWCS0071R", new OnlineVisitorsHandler());
		messageHandlerMap.put("IWCS0007R", new OnlineVisitorsDataHandler());
		messageHandlerMap.put("IWCS0038R", new RegistrationResultHandler());
		messageHandlerMap.put("IWCS1002S", new ClientQueuedHandler());
		messageHandlerMap.put("IWCS1003S", new ClientInvitedHandler());
		messageHandlerMap.put("IWCS1004S", new ClientInviteRefusedHandler());
		messageHandlerMap.put("IWCS1005S", new ClientLoggingHandler());
		messageHandlerMap.put("IWCS1006S", new ClientOnChatHandler());
		messageHandlerMap.put("IWCS1007S", new ClientClosedHandler());
		messageHandlerMap.put("IWCS1009S", new ClientOfflineHandler());
		messageHandlerMap.put("IWCS1010S", new PageHasBeenChangedHandler());
		//Operator Status handlers
		messageHandlerMap.put("IWCS0046R", new OperatorStatus46R());
		messageHandlerMap.put("IWCS0009R", new OperatorStatus09R());
		messageHandlerMap.put("IWCS0008R", new FullInfoAboutOperatorHandler());
		messageHandlerMap.put("IWCS0014R", new FullInfoAboutOperatorHandler2());
		messageHandlerMap.put("IWCS0005R", new OperatorSignOffHandler());
		// This handler logs the operator out only when field 1 of the message equals "1".
		messageHandlerMap.put("IWCS0052R", new LoggedOutRemotelyHandler());
		messageHandlerMap.put("IWCS0035R", new DataModeStatusHandler());
		messageHandlerMap.put("IWCS0039R", new TicketsHandler());
		messageHandlerMap.put("IWCS5007F", new MaxLoggedOperatorsDialogHandler());
		messageHandlerMap.put("IWCS5002F", new NoRightsDialogHandler());
		messageHandlerMap.put("IWCS5004F", new LicenseExpiredHandler());
		messageHandlerMap.put("IWCS0002R", new AddOperatorToGroupHandler());
		messageHandlerMap.put("IWCS0006R", new MessageToUserHandler());
		messageHandlerMap.put("IWCS0012R", new OfflineMessagesHandler());
		messageHandlerMap.put("IWCS0103R", new AnotherInstanceMessageHandler());
		messageHandlerMap.put("IWCS0002P", new InformationToGroupHandler());
		messageHandlerMap.put("IWCS0001P", new InformationToOperatorHandler());
		messageHandlerMap.put("IWCS0011R", new ChatHistoryHandler());
		messageHandlerMap.put("IWCS0107R", new SneakPeakHandler());
		messageHandlerMap.put("IWCS0096R", new ConfereneNameChangeHandler());
		messageHandlerMap.put("IWCS0016R", new RemoveUserFromGroupHandler());
		messageHandlerMap.put("IWCS0112R", new NotificationListHandler());
		
	}

	
	/**
	 * Accessor for a map of messages and handlers assignments.
	 */
	public HashMap<String, Handler> getMessageHandlerMap() {
		// Returns the live map, not a copy. Changes made by a caller affect every later lookup.
		return messageHandlerMap;
	}

}
