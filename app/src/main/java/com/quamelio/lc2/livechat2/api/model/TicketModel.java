/*
 * Holds the data for one ticket: subject, message, requester name and email, assignee id and group
 * ids, all set and read through plain accessors.
 */
package com.quamelio.lc2.livechat2.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;

public class TicketModel {

    private String mAssigneeId;

    private int[] mGroups;

    private String mMessage;

    private String mRequesterEmail;

    private String mRequesterName;

    private String mSubject;

    @JsonCreator
    public TicketModel() {
    }

    public String getAssigneeId() {
        return mAssigneeId;
    }

    public int[] getGroups() {
        return mGroups;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getRequesterEmail() {
        return mRequesterEmail;
    }

    public String getRequesterName() {
        return mRequesterName;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setAssigneeId(String assigneeId) {
        mAssigneeId = assigneeId;
    }

    /**
     * Stores the caller's array itself, and getGroups returns that same reference, so later
     * changes to the array show up in the ticket.
     */
    public void setGroups(int[] groups) {
        mGroups = groups;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setRequesterEmail(String requesterEmail) {
        mRequesterEmail = requesterEmail;
    }

    public void setRequesterName(String requesterName) {
        mRequesterName = requesterName;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }
}
