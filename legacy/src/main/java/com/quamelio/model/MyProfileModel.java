package com.quamelio.model;

import java.util.HashMap;

/**
 * Singleton class for storing information about logged user.
 */
public class MyProfileModel {
	private static final MyProfileModel ourInstance = new MyProfileModel();
    /**
     * Public map of logged-user fields keyed by the same protocol names as Contact.
     */
    public HashMap<String, String> myProfileMap  = new HashMap<String, String>();
	private MyProfileModel() {
    }

	public static MyProfileModel getInstance(){
		return ourInstance;
	}

	public void putValues(String priv, String value){
		myProfileMap.put(priv, value);
	}

	public String getValue(String priv){
		return myProfileMap.get(priv);
	}

    /**
     * Gets logged user contact id
     *
     * @return logged user contact id
     */
	public String getContactId(){
		return this.getValue("contactId");
	}

    /**
     * Gets logged user status
     *
     * @return logged user status
     */
	public String getStatus(){
		// Reads the same "state" key that setStatus writes.
		return this.getValue("state");
	}

    public void setStatus(String state){
        this.putValues("state", state);
    }

    /**
     * Gets logged user status description
     *
     * @return logged user status description
     */

	public String getStatusText(){
		return this.getValue("status_text");
	}

	/**
	 * Null is stored as "", so after this call getStatusText never returns null.
	 */
	public void setStatusText(String text){
		this.putValues("status_text", (text == null) ? "" : text);
	}

    /**
     * Gets logged user livechat id
     *
     * @return logged user livechat id
     */
	public String getLiveChatId(){
		return this.getValue("LIVECHAT");
	}

    /**
     * Gets logged user first name
     *
     * @return logged user first name
     */
	public String getFirstName(){
		return this.getValue("first_name");
	}

    /**
     * Gets logged user last name
     *
     * @return logged user last name
     */
	public String getLastName(){
		return this.getValue("last_name");
	}

	/**
     * Gets logged user name
     *
     * @return logged user name
     */
	public String getName(){
		return this.getValue("name");
	}

    /**
     * Gets logged user mail address
     *
     * @return logged user mail address
     */
	public String getEmail(){
		return this.getValue("email");
	}

    /**
     * Gets logged user nick.
     *
     * @return logged user nick
     */
	public String getNick(){return this.getValue("nick"); }

    /**
     * Empties the whole profile; every getter returns null until values are put again.
     */
    public void clearModel(){
        this.myProfileMap.clear();
    }
	
}
