package com.quamelio.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Represents message. Can contain more than one submessages. This object is used for separating user messages
 * from service messages and offline messages.
 */
public class Message {
	/**
	 * Groups consecutive submessages from one user. type is STANDARD, OFFLINE or SERVICE.
	 */
	private String userId;
	private int type;
	private ArrayList<SubMessage> submessages  = new ArrayList<SubMessage>();
	
	public static final int STANDARD = 0;
	public static final int OFFLINE = 1;
	public static final int SERVICE = 2;
	
	public Message(String userId, String message, Calendar time, int type){
		// The Calendar is read once here, so later changes to it do not affect the submessage.
		this.submessages.add(new SubMessage(message, time.getTime()));
		this.userId = userId;
		this.type = type;
	}
	
	public Message(String userId, String message, Date time, int type){
		this.submessages.add(new SubMessage(message, time));
		this.userId = userId;
		this.type = type;
	}
	
	public void addSubMessage(SubMessage sub){
		this.submessages.add(sub);
	}
	
	/**
	 * Returns the internal list itself; changes made through it change this message.
	 */
	public ArrayList<SubMessage> getSubMessages(){
		return this.submessages;
	}
	
	public String getUserId(){
		return this.userId;
	}
	
	public int getType(){
		return this.type;
	}
}
