/*
 * Holds one shared count of open conferences. The setter stores the count as given, and clearModel
 * leaves it unchanged.
 */
package com.quamelio.model;

public class OpenedConferencesModel {
	private static final OpenedConferencesModel ourInstance = new OpenedConferencesModel();
	private int rows;

	private OpenedConferencesModel() {
	}

	public static OpenedConferencesModel getInstance() {
		return ourInstance;
	}

	public void setConferencesCount(int conferenceCount){
		this.rows = conferenceCount;
	}
	
	public int getConferencesCount(){
		return this.rows;
	}

	public void clearModel() {

	}
}
