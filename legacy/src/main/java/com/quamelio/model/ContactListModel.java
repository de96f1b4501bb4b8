/*
 * Keeps one shared registry of contacts keyed by contact id, plus four maps that group operators
 * by status code. A lookup by live chat id scans all named contacts; if none matches, it falls
 * back to creating an entry keyed by that id. addOperatorToStateList stores the new status on the
 * contact, removes the id from the map of its old status, adds it to the new map and asks the
 * Operators screen to refresh. Each status getter filters its map by the contact's current status
 * string and sorts by name, so a contact left in a stale map is not returned.
 */
package com.quamelio.model;

import com.quamelio.gui.Operators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Singleton class for storing contact list. Contact list contains both operators
 * and clients contacts with all information
 */
public class ContactListModel {
	private static final ContactListModel ourInstance = new ContactListModel();
    /**
     * Numeric codes that match the status strings "0", "1", "2" and "5" tested by the getters
     * below. addOperatorToList receives them as ints parsed from those strings.
     */
    private static final int STATUS_AVAILABLE = 0;
	private static final int STATUS_OFFLINE = 2;
	private static final int STATUS_AWAY = 1;
	private static final int STATUS_INVISIBLE = 5;
    /**
     * Keyed by live chat id (the operatorId passed in), not by contact id. A contact can sit in
     * more than one of these maps until addOperatorToStateList removes it.
     */
    private HashMap<String, Contact> availableOperators = new HashMap<String, Contact>();
	private HashMap<String, Contact> awayOperators = new HashMap<String, Contact>();
	private HashMap<String, Contact> invisibleOperators = new HashMap<String, Contact>();
	private HashMap<String, Contact> offlineOperators = new HashMap<String, Contact>();
	/**
	 * Kept as a string and parsed on each read. clearModel sets it to "0".
	 */
	private String iwcs0046RCounter;


	/**
	 * Keyed by contact id. Entries can be empty Contact objects created by getContactWithId before
	 * any field is filled.
	 */
	public HashMap<String, Contact> contactList = new HashMap<String, Contact>();

    private ContactListModel() {}

    public static ContactListModel getInstance() {
        return ourInstance;
    }

    /**
     * Never returns null: an unknown id creates and registers a blank Contact for the caller to
     * fill in place. Example: the first call with "17" adds a new empty contact under "17", and a
     * second call returns that same object.
     */
    public Contact getContactWithId(String contactId){
        Contact contact;
        if (contactList.containsKey(contactId)){
            contact  = contactList.get(contactId);
        }else{
            contact = new Contact();
            contactList.put(contactId, contact);
        }
        return contact;
    }

    /**
     * Scans named contacts one by one. If none has a LIVECHAT value equal to livechatId, it falls
     * back to getContactWithId(livechatId), which can create a blank contact keyed by the live
     * chat id.
     */
    public Contact getContactWithLiveChatId(String livechatId){
    	Contact contact;
    	ArrayList<Contact> contacts = getAllContacts();
    	for (Contact c: contacts){
    		if (c== null) continue;
    		String temp = c.getLiveChatId();
    		if (temp!= null && temp.equals(livechatId)){
    			contact = c;
    			return contact;
    		}
    	}
    	contact = getContactWithId(livechatId);
    	return contact;
    }

    /**
     * Leaves out contacts whose name is null, including placeholders made by getContactWithId, so
     * such placeholders never match in live chat id searches.
     */
    public ArrayList<Contact> getAllContacts(){
        ArrayList<Contact> contacts = new ArrayList<Contact>(this.contactList.values());
        ArrayList<Contact> filtered = new ArrayList<Contact>();
        for (Contact c: contacts){
        	if (c.getName() != null){
        		filtered.add(c);
        	}
        }
        return filtered;
    }

	/**
	 * Any code other than 0, 1 or 5, including 2, goes to the offline map. Putting the same id
	 * again replaces the earlier entry.
	 */
	public void addOperatorToList(String operatorId, int operatorStatus) {
		Contact contact = getContactWithLiveChatId(operatorId);
		if (contact != null){
			switch (operatorStatus){
				case STATUS_AVAILABLE:
					availableOperators.put(operatorId,contact);
					break;
				case STATUS_AWAY:
					awayOperators.put(operatorId,contact);
					break;
				case STATUS_INVISIBLE:
					invisibleOperators.put(operatorId,contact);
					break;
				case STATUS_OFFLINE:
					offlineOperators.put(operatorId,contact);
					break;
				default:
					offlineOperators.put(operatorId,contact);
					break;
			}

		}

	}

	/**
	 * Passes the offline code but does not change each contact's stored state, so
	 * getOfflineOperators returns only those whose status is already "2".
	 */
	public void setAllContactsOffline() {
		ArrayList<Contact> list = getAllContacts();
		for (Contact c : list){
			addOperatorToList(c.getLiveChatId(), 2);
		}

	}

	/**
	 * Builds a new sorted list on each call. It drops entries whose current status is no longer
	 * "0", so a contact that moved but is still in this map is not returned.
	 */
	public ArrayList<Contact> getAvailableOperators() {
		ArrayList<Contact> list = new ArrayList<Contact>(availableOperators.values());
		ArrayList<Contact> out = new ArrayList<Contact>();
		for (Contact c: list){
			if (c.getStatus().equals("0")){
				out.add(c);
			}
		}
		Collections.sort(out, new ContactListsSorter());
		return out;
	}

	public ArrayList<Contact> getAwayOperators() {
		ArrayList<Contact> list = new ArrayList<Contact>(awayOperators.values());
		ArrayList<Contact> out = new ArrayList<Contact>();
		for (Contact c: list){
			if (c.getStatus().equals("1")){
				out.add(c);
			}
		}
		Collections.sort(out, new ContactListsSorter());
		return out;
	}

	public ArrayList<Contact> getInvisibleOperators() {
		ArrayList<Contact> list = new ArrayList<Contact>(invisibleOperators.values());
		ArrayList<Contact> out = new ArrayList<Contact>();
		for (Contact c: list){
			if (c.getStatus().equals("5")){
				out.add(c);
			}
		}
		Collections.sort(out, new ContactListsSorter());
		return out;
	}

	/**
	 * Unlike the other getters, this one skips null entries and catches exceptions. It then sorts
	 * and returns whatever it collected before any failure.
	 */
	public ArrayList<Contact> getOfflineOperators() {
		ArrayList<Contact> out = null;
		try{
			out = new ArrayList<Contact>();
			ArrayList<Contact> list  = new ArrayList<Contact>(offlineOperators.values());
			for (Contact c: list){
				if (c!= null && c.getStatus().equals("2") ){
					out.add(c);
				}
			}
		}catch(Exception e){
		}
		Collections.sort(out, new ContactListsSorter());
		return out;
	}

    public void clearModel(){
        contactList.clear();
        availableOperators.clear();
        awayOperators.clear();
        invisibleOperators.clear();
        offlineOperators.clear();
		setIwcs0046RCounter("0");
    }

	/**
	 * The old status is read before setStatus overwrites it, because it decides which map the id
	 * is removed from. state must be a decimal string, or Integer.parseInt throws
	 * NumberFormatException. Example: old "1" and new "0" removes the id from awayOperators and
	 * adds it to availableOperators.
	 */
	public void addOperatorToStateList(String operatorId, String state) {
		Contact contact = getContactWithLiveChatId(operatorId);
		if (contact!= null){
			String oldStatus = contact.getStatus();
			contact.setStatus(state);
			if (oldStatus != null){
				if (oldStatus.equals("0") && availableOperators.containsKey(operatorId)){
					availableOperators.remove(operatorId);
				}

				if (oldStatus.equals("1") && awayOperators.containsKey(operatorId)){
					awayOperators.remove(operatorId);
				}

				// An old status of "5", "6" or "2" removes the id only from offlineOperators;
				// invisibleOperators is not touched here.
				if ((oldStatus.equals("5") || oldStatus.equals("6") || oldStatus.equals("2"))&& offlineOperators.containsKey(operatorId)){
					offlineOperators.remove(operatorId);
				}
			}


		addOperatorToList(operatorId, Integer.parseInt(state));
		if (Operators.getInstance() != null){
			Operators.getInstance().setRequestCode(0);
			Operators.getInstance().handler.post(Operators.getInstance());
		}
		}
	}

	/**
	 * Uses the same match rule as getContactWithLiveChatId but never creates a contact.
	 */
	public boolean containsOpWithLiveChatId(String id) {
		boolean containsContact = false;
		ArrayList<Contact> contacts = getAllContacts();
		for (Contact c: contacts){
    		if (c== null) continue;
    		String temp = c.getLiveChatId();
    		if (temp!= null && temp.equals(id)){
    			containsContact = true;
    			break;
    		}
    	}

		return containsContact;
	}


	/**
	 * Parses the stored string on each call; after clearModel it returns 0.
	 */
	public int getIwcs0046RCounter(){
		return Integer.parseInt(iwcs0046RCounter);
	}

	public void setIwcs0046RCounter(String iwcs0046RCounter){
		this.iwcs0046RCounter=iwcs0046RCounter	;
	}

}
