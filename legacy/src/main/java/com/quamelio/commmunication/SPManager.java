/*
 * Hands out sequential guids for stored-procedure calls and remembers which Handler should receive
 * each reply; StoredProcedureHandler looks the handler up by guid. resetCounters restarts
 * numbering and resets every registered handler and every handler in MessageHandler's map.
 * clearSPHandlersMap drops all registrations.
 */
package com.quamelio.commmunication;

import java.util.ArrayList;
import java.util.HashMap;

public final class SPManager {
	public static int guid;
	private HashMap<String, Handler> storedProcedureHashMap;
	
	private static final SPManager ourInstance = new SPManager();

	public static SPManager getInstance() {
		return ourInstance;
	}

	private SPManager() {
		guid = 0;
		storedProcedureHashMap = new HashMap<String, Handler>();
		
	}

	public String getGuid(Handler handler) {
		// The pre-increment makes the first guid after construction or reset "1". After a reset
		// without clearing, a reused guid replaces the earlier map entry.
		this.guid++;
		String guidToString = Integer.toString(guid);
		this.storedProcedureHashMap.put(guidToString, handler);
		return guidToString;
	}

	public Handler getHandler(String key) {
		return storedProcedureHashMap.get(key);
	}
	
	public void resetCounters() {
		this.guid = 0;
		ArrayList<Handler> tempArray = new ArrayList<Handler>(
				this.storedProcedureHashMap.values());
		ArrayList<Handler> tempArray2 = new ArrayList<Handler>(
				MessageHandler.getInstance().messageHandlerMap.values());

		for (Handler index : tempArray) {
			index.resetCounter();
		}

		for (Handler index : tempArray2) {
			index.resetCounter();
		}
	}
	
	public void clearSPHandlersMap() {
		this.storedProcedureHashMap.clear();
	}
}
