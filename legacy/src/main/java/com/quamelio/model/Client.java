/*
 * Holds one visitor's record as plain strings, filled by position from 34 constructor arguments in
 * a fixed order, so swapping two arguments compiles yet stores data in the wrong fields. Only
 * state, current page, referer, nick names, operator id, conference id and client id can change
 * later through setters; the other constructor fields stay as built. The leave time and the
 * facebook map are not constructor arguments and stay null until their setters run;
 * ClientsModel.addClient sets the leave time when it files a client under IWCS1009S. The geo
 * helpers parse geoParams again on every call.
 */
package com.quamelio.model;

import android.text.format.Time;

import java.util.HashMap;

public class Client
{
    private String clientId;
    private String state;
    private String host;
    private String currentPage;
    private String referer;
    private String browser;
    private String lastVisit;
    private String pageTime;
    private String operatorId;
    private String operatorNickName;
    private String clientNickName;
    private String clientVersion;
    private String chatNumber;
    private String visitNumber;
    private String okInvitation;
    private String allInvitations;
    private String conferenceId;
    private String pageView;
    private String serviceTime;
    private String language;
    private String paramsControl;
    private String ip;
    private String title;
    private String skillId;
    private String geoParams;
    private String confString;
    private String clientDetails;
    private String clientDetailsDesc;
    private String triggerName;
    private String visitPath;
    private String visitPathTime;
    private String visitPathTriggers;
    private String queueStartTime;
    private String chatStartTime;
    private Time leftSystemTime;
    /**
     * Starts as null rather than an empty map, so callers of getFacebook must handle null.
     */
    private HashMap<String, String> facebook = null;

    /**
     * Stores each argument as given with no checks, so null or empty strings are kept and only
     * fail later in methods that parse them, such as the geo helpers.
     */
    public Client(String clientId, String state, String host, String currentPage, String referer, String browser,
                  String lastVisit, String pageTime, String operatorId, String operatorNickName, String clientNickName,
                  String clientVersion, String chatNumber, String visitNumber, String okInvitation, String allInvitations,
                  String conferenceId, String pageView, String serviceTime, String language, String paramsControl,
                  String ip, String title, String skillId, String geoParams, String confString, String clientDetails,
                  String clientDetailsDesc, String triggerName, String visitPath, String visitPathTime,
                  String visitPathTriggers, String queueStartTime, String chatStartTime)

    {
        this.clientId = clientId;
        this.state = state;
        this.host = host;
        this.currentPage = currentPage;
        this.referer = referer;
        this.browser = browser;
        this.lastVisit = lastVisit;
        this.pageTime = pageTime;
        this.operatorId = operatorId;
        this.operatorNickName = operatorNickName;
        this.clientNickName = clientNickName;
        this.clientVersion = clientVersion;
        this.chatNumber = chatNumber;
        this.visitNumber = visitNumber;
        this.okInvitation = okInvitation;
        this.allInvitations = allInvitations;
        this.conferenceId = conferenceId;
        this.pageView = pageView;
        this.serviceTime = serviceTime;
        this.language = language;
        this.paramsControl = paramsControl;
        this.ip = ip;
        this.title = title;
        this.skillId = skillId;
        this.geoParams = geoParams;
        this.confString = confString;
        this.clientDetails = clientDetails;
        this.clientDetailsDesc = clientDetailsDesc;
        this.triggerName = triggerName;
        this.visitPath = visitPath;
        this.visitPathTime = visitPathTime;
        this.visitPathTriggers = visitPathTriggers;
        this.queueStartTime = queueStartTime;
        this.chatStartTime = chatStartTime;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * This is the code ClientsModel.addClientToStateList reads to decide which list the client
     * leaves; changing it through setState does not move the client between those lists.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHost() {
        return host;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getBrowser() {
        return browser;
    }

    public String getLastVisit() {
        return lastVisit;
    }

    public String getPageTime() {
        return pageTime;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorNickName() {
        return operatorNickName;
    }

    public String getClientNickName() {
        return clientNickName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getChatNumber() {
        return chatNumber;
    }

    public String getVisitNumber() {
        return visitNumber;
    }

    public String getOkInvitation() {
        return okInvitation;
    }

    public String getAllInvitations() {
        return allInvitations;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getPageView() {
        return pageView;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getLanguage() {
        return language;
    }

    public String getParamsControl() {
        return paramsControl;
    }

    public String getIp() {
        return ip;
    }

    public String getTitle() {
        return title;
    }

    public String getSkillId() {
        return skillId;
    }

    public String getGeoParams() {
        return geoParams;
    }

    public String getConfString() {
        return confString;
    }

    public String getClientDetails() {
        return clientDetails;
    }

    public String getClientDetailsDesc() {
        return clientDetailsDesc;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public String getVisitPath() {
        return visitPath;
    }

    public String getVisitPathTime() {
        return visitPathTime;
    }

    public String getVisitPathTriggers() {
        return visitPathTriggers;
    }

    public String getQueueStartTime() {
        return queueStartTime;
    }

    public String getChatStartTime() {
        return chatStartTime;
    }

    /**
     * Splits geoParams on ";" and returns the third field; for "a;b;XX;d;e;f" that is "XX". A null
     * geoParams throws NullPointerException, and fewer than three fields throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getCountryCode() {
        String tab[] = geoParams.split(";");
        return tab[2];
    }


    public void setNick(String nick) {
        this.clientNickName = nick;
    }

    public void setLeftSystemTime(Time leftSystemTime) {
        this.leftSystemTime = leftSystemTime;
    }

    public Time getLeftSystemTime() {
        return this.leftSystemTime;
    }

    /**
     * Stores the caller's map itself, not a copy, so later changes to that map show through
     * getFacebook.
     */
    public void setFacebook(HashMap<String, String> facebook) {
        this.facebook = facebook;
    }

    public HashMap<String, String> getFacebook() {
        return facebook;
    }

    public void setConferenceId(String confId) {
        this.conferenceId = confId;
    }
    public void setOperatorNickName(String operatornick) {
        this.operatorNickName = operatornick;
    }
    public void setOperatorId(String operatorid) {
        this.operatorId = operatorid;
    }

    public String getCity() {

        String tab[] = geoParams.split(";");
        // Keeps the first character of the sixth field as it is and lowercases the rest, so
        // "LONDON" becomes "London". An empty sixth field throws either way: as the last field
        // String.split drops it, giving ArrayIndexOutOfBoundsException, and elsewhere
        // substring(0,1) throws StringIndexOutOfBoundsException.
        String city = tab[5].substring(0,1) + tab[5].toLowerCase().substring(1);
        return city;
    }

    public String getRegion() {

        String tab[] = geoParams.split(";");
        // Same parsing as getCity, applied to the fifth field; "NEW YORK" gives "New york",
        // because only the very first character keeps its case.
        String region = tab[4].substring(0,1) + tab[4].toLowerCase().substring(1);
        return region;
    }

    /**
     * Changes the id only on this object; ClientsModel keeps the client under the id it had when
     * it was added, so getClientWithId with the new id finds nothing until the client is added
     * again.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
