/*
 * Holds one contact as a flat map of string fields keyed by protocol field names. Each getter
 * reads one key and each setter writes one, so a key that was never set gives null rather than a
 * default. The map is public, so values written straight into information or through putValue are
 * seen by every accessor. getNick is the only accessor that changes the stored value, and only on
 * the way out. The status lives under "state", which getStatus, getState and setStatus all share.
 */
package com.quamelio.model;

import java.util.HashMap;

/**
 * Represents contact in IWCS. Contact can be an operator or client.
 */
public class Contact {
	/**
	 * Keys are case-sensitive field names. A later put for the same key replaces the earlier
	 * value, and HashMap accepts null keys and values.
	 */
	public HashMap<String, String> information  = new HashMap<String, String>();
	
	/**
	 * Overwrites any earlier value for the key without checking it, so ContactListModel sees a new
	 * status as soon as it is written.
	 */
	public void putValue(String key, String value){
		information.put(key, value);
	}
	
	/**
	 * Returns null both for a missing key and for a key stored with a null value, so callers
	 * cannot tell the two apart.
	 */
	public String getValue(String priv){
		return information.get(priv);
	}
	
	/**
     * Gets contact id
     *
     * @return contact id
     */
	public String getContactId(){
		return getValue("contactId");
	}
	
	/**
     * Gets operator name
     *
     * @return operator name
     */
	public String getName(){
		return getValue("name");
	}
	
	/**
     * Gets operator status
     *
     * @return operator status
     */
	public String getStatus(){
		// Reads the same "state" key as getState. ContactListModel compares this string with "0",
		// "1", "2" and "5" to decide which operator list returns the contact.
		return getValue("state");
	}
	
	/**
	 * Only stores the value. Moving the contact between the status maps is done by
	 * ContactListModel.addOperatorToStateList, which calls this method.
	 */
	public void setStatus(String state){
		putValue("state", state);
	}
	
	/**
     * Gets operator status desctiption message
     *
     * @return operator status
     */
	public String getStatusDescription(){
		return getValue("status_text");
	}
	
	/**
     * Gets IWCS conference id
     *
     * @return conference id
     */
	public String getConferenceId(){
		return getValue("conferenceId");
	}
	
	public String getReminderKey(){
		return getValue("reminder_key");
	}
	
	public String getSettingsGG(){
		return getValue("settings_GG");
	}
	
	public String getAppVersion(){
		return getValue("app_version");
	}
	
	public String getType(){
		return getValue("type");
	}
	
	public String getGGSip(){
		return getValue("GG_sip");
	}
	
	/**
     * Gets operator firstname
     *
     * @return operator firstname
     */
	public String getFirstName(){
		return getValue("first_name");
	}
	
	public String getStatusTextICQ(){
		return getValue("status_text_ICQ");
	}
	
	public String getTimeZone(){
		return getValue("time_zone");
	}
	
	public String getRss(){
		return getValue("rss");
	}
	
	public String getMSN(){
		return getValue("MSN");
	}
	
	public String getStatusTextGG(){
		return getValue("status_text_GG");
	}
	
	public String getAccountType(){
		return getValue("account_type");
	}
	
	public String getWorkPhone(){
		return getValue("work_phone");
	}
	
	public String getLicence(){
		return getValue("licence");
	}
	
	public String getSettingsMSN(){
		return getValue("settings_MSN");
	}
	
	public String getHost(){
		return getValue("host");
	}
	
	public String getSettingsProxyim4AIM(){
		return getValue("settings_proxyim_4_AIM");
	}
	
	public String getAccountProxyim4AIM(){
		return getValue("account_proxyim_4_AIM");
	}
	
	public String getSkype(){
		return getValue("skype");
	}
	
	public String getJob(){
		return getValue("job");
	}
	
	public String getAvatar(){
		return getValue("avatar");
	}
	
	public String getStatusTextMSN(){
		return getValue("status_text_MSN");
	}
	
	public String getAccountMSN(){
		return getValue("account_MSN");
	}
	
	/**
     * Gets operator nickname
     *
     * @return operator nickname
     */
	public String getNick(){
		String nick = null;
		// When "nick" is absent, getValue returns null and the replaceAll call throws
		// NullPointerException. The catch then reads the raw value again, which is null, so a
		// missing nick gives null.
		try{
			// Decodes two character references on read, e.g. "a&#45;b&#94;c" becomes "a-b^c". The
			// stored value keeps the encoded form.
			nick  = getValue("nick").replaceAll("&#45;", "-").replaceAll("&#94;", "^");
		}catch(NullPointerException e){
			nick = getValue("nick");
		}
		return nick;
	}
	
	public String getEmail(){
		return getValue("email");
	}
	
	public String getAccountGG(){
		return getValue("account_GG");
	}
	
	public String getCompany(){
		return getValue("company");
	}
	
	public String getLastName(){
		return getValue("last_name");
	}
	
	public String getActive(){
		return getValue("active");
	}
	
	public String getLiveChatId(){
		// Stored under the "LIVECHAT" key. ContactListModel matches operator ids against this
		// value, not against contactId.
		return getValue("LIVECHAT");
	}
	
	public String getPriv(){
		return getValue("priv");
	}
	
	public String getChatGroupId(){
		return getValue("chat_group_id");
	}
	
	public String getCrmPanel(){
		return getValue("crm_panel");
	}
	
	public String getMobile(){
		return getValue("mobile");
	}
	
	public String getSettingsICQ(){
		return getValue("settings_ICQ");
	}
	
	public String getSettingsSIP(){
		return getValue("settings_SIP");
	}
	
	public String getNewCallendar(){
		return getValue("new_callendar");
	}
	
	public String getDepartment(){
		return getValue("department");
	}
	
	public String getAppInstalled(){
		return getValue("app_installed");
	}
	
	public String getState(){
		return getValue("state");
	}
	
	public String getDefaultSIP(){
		return getValue("default_SIP");
	}
	
	public String getAccountICQ(){
		return getValue("account_ICQ");
	}
	
	public String getInactiveStatus(){
		return getValue("inactive_status");
	}
	
	public String getReminderKeySend(){
		return getValue("reminder_key_send");
	}
	
	public String getHomephone(){
		return getValue("homephone");
	}
	
	public String getProtocolAccounts(){
		return getValue("protocol_accounts");
	}
	
	public String getCallendar(){
		return getValue("callendar");
	}
	
	public String getProfile(){
		return getValue("profile");
	}
	
	public String getTimeZoneId(){
		return getValue("time_zone_id");
	}
	
	public String getGroupPrority(){
		return getValue("group_prority");
	}
	
	public String getProxyIm4AIM(){
		return getValue("proxyim_4_AIM");
	}
	
	public String getSettingsRss(){
		return getValue("settings_rss");
	}
	
	public String getAcl(){
		return getValue("acl");
	}
	
	public String getWebsite(){
		return getValue("website");
	}
	
	public String getList(){
		return getValue("list");
	}
	
	public String getDeleteUnbanned(){
		return getValue("delete_unbanned");
	}
	
	public String getIp(){
		return getValue("ip");
	}
	
	public String getStatusTextLIVECHAT(){
		return getValue("status_text_LIVECHAT");
	}
	
	public String getSip(){
		return getValue("sip");
	}
	
	public String getICQ(){
		return getValue("ICQ");
	}
	
	public String getAddress(){
		return getValue("address");
	}
	
	public String getNotes(){
		return getValue("notes");
	}
	
	public String getGroup(){
		return getValue("group");
	}
	
	public String getGG(){
		return getValue("GG");
	}

	/**
	 * Writes the raw value. getNick applies its decoding on every read, so a value set here stays
	 * encoded until it is read through getNick.
	 */
	public void setNick(String operatorNickName) {
		putValue("nick",operatorNickName);
	}

	public void setIp(String ip) {
		putValue("ip",ip);
	}

	public void setVersion(String version) {
		putValue("version",version);
	}

	public void setGroupsId(String groupsId) {
		putValue("groupsId",groupsId);
	}

	public void setName(String operatorName) {
		putValue("name",operatorName);
	}

	public void setEmail(String email) {
		putValue("email",email);
	}

	/**
	 * Stores the value under "licence", the same key that getLicence reads.
	 */
	public void setLicenceId(String licenceId) {
		putValue("licence",licenceId);
	}

 	/**
 	 * Stores the value under "status_text", the key that getStatusDescription reads.
 	 */
 	public void setStatusText(String statusText) {
		putValue("status_text",statusText);
	}

	/**
	 * Stores the value under "app_version", so this is the value getAppVersion returns.
	 */
	public void setAppInfo(String appInfo) {
		putValue("app_version",appInfo);
	}

}
