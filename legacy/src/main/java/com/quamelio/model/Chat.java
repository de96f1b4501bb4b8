package com.quamelio.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Klasa zawiera zmienne oraz metody niezbedne do przechowywania informacji o historii rozmow oraz dzialajacych czatach.
 */

public class Chat 
{
    /**
     * Static, so this flag is shared by every Chat rather than held per conversation.
     */
    public static boolean STARTED_BY_ME = false;
    private String conf_id = "";
    /**
     * Counts up by one per addUnread call with no upper limit, and returns to zero only through
     * clearUnread.
     */
    private int unread = 0;
    private boolean visible = true;
    private boolean supervising = false;
    private boolean sup_visible = false;
    private String sneakpeak = "";
    private boolean afterReconnect = false;

    private ArrayList<String> supervisors = new ArrayList<String>();

    /**
     * Metoda zwracajaca ilosc nieodczytanych wiadomosci
     */
    public int getUnread() {
        return unread;
    }

    public void clearUnread() {
        this.unread = 0;

    }
    public void addUnread(){

        this.unread++;

    }

    /**
     * Metoda usuwajaca pierwsza wiadomosc z listy wiadomosci
     */
    public void removeFirstMessage() {
        // The list must not be empty here, or ArrayList throws IndexOutOfBoundsException.
        this.messageList.remove(0);

    }

    /**
     * Metoda dodajaca wiadomosc do listy wiadomosci
     */
    public void addMessage(Message msg){
        this.messageList.add(msg);
    }
    

    /**
     * Returns null when the chat has no messages yet. ChatsModelSorter ranks such a chat after
     * the chats with a dated last message.
     */
    public Message getLastMessage(){

        Message lastMessage  = null;

        if(messageList.size()>0)
            lastMessage = messageList.get(messageList.size()-1);

        return lastMessage;
    }

    private String groupNo;
    private String user_id;
    private String user_nick_name;
    private String camera_stream;
    private String users_id;
    private String params_chat;
    private String params_status;
    private String lic_id;
    private String user_type;
    private String contact_id;
    private String email;
    private String conf_string;
    private String type;
    private String last_msg_time;
    private String clients_id;
    private String operators_id;
    private String hidden;
    private String conference_name;
    private String name_change_operator;
    private HashMap<String, String> preChat;
    private String welcomeMessage;

    public String getGroupNo() {
        return groupNo;
    }

    public String getSneakpeak() {
        return sneakpeak;
    }

    private ArrayList<Message> messageList;


    public Chat(){
        messageList = new ArrayList<Message>();
    }

    public Chat(String groupNo){

        this.groupNo = groupNo;
        messageList = new ArrayList<Message>();
    }

    /**
     * Expects at least 19 values in exactly this order, since values[18] is read. values[12]
     * (type) must not be null, because equals is called on it below.
     */
    public Chat(String... values){
        messageList = new ArrayList<Message>();
        this.user_id = values[0];
        this.user_nick_name = values[1];
        this.camera_stream = values[2];
        this.groupNo = values[3];
        this.users_id = values[4];
        this.params_chat = values[5];
        this.params_status = values[6];
        this.lic_id = values[7];
        this.user_type = values[8];
        this.contact_id = values[9];
        this.email = values[10];
        this.conf_string = values[11];
        this.type = values[12];
        this.last_msg_time = values[13];
        this.clients_id = values[14];
        this.operators_id = values[15];
        this.hidden = values[16];
        this.conference_name = values[17];
        this.name_change_operator = values[18];
        // A chat of type "1" starts with one message signed with the user's own nick.
        if(type.equals("1")){
            Message msg = new Message(MyProfileModel.getInstance().getNick(), welcomeMessage, new Date(), 0);
            addMessage(msg);

        }
    }

    /**
     * Hands out the live list, so changes made by the caller change this chat's history.
     */
    public ArrayList<Message> getMessageList(){
        return messageList;
    }

    public String getCamera_stream() {
        return camera_stream;
    }

    public String getClients_id() {
        return clients_id;
    }
    public String getConf_id() {
        return conf_id;
    }

    public String getConf_string() {
        return conf_string;
    }

    public String getConference_name() {
        return conference_name;
    }

    public String getContact_id() {
        return contact_id;
    }

    public String getEmail() {
        return email;
    }

    public String getHidden() {
        return hidden;
    }

    public String getLic_id() {
        return lic_id;
    }

    public String getName_change_operator() {
        return name_change_operator;
    }

    public String getOperators_id() {
        return operators_id;
    }

    public String getParams_chat() {
        return params_chat;
    }

    public String getParams_status() {
        return params_status;
    }

    public String getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_nick_name() {
        return user_nick_name;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getUsers_id() {
        return users_id;
    }

    public void setUserNickName(String user_nick_name) {
        this.user_nick_name = user_nick_name;
    }

    public void setSneakpeak(String sneakpeak) {
        this.sneakpeak = sneakpeak;
    }


    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public void setCameraStream(String camera_stream) {
        this.camera_stream = camera_stream;
    }

    public void setGroupNumber(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setAllUsersId(String users_id) {
        this.users_id = users_id;
    }

    public void setParamsChat(String params_chat) {
        this.params_chat = params_chat;
    }

    public void setParamsStatus(String params_status) {
        this.params_status = params_status;
    }

    public void setLicenceId(String lic_id) {
        this.lic_id = lic_id;
    }

    public void setUserType(String user_type) {
        this.user_type = user_type;
    }

    public void setContactId(String contact_id) {
        this.contact_id = contact_id;
    }
    public void setEmail(String email) {
        this.email = email;
    }

    public void setConferenceString(String conf_string) {
        this.conf_string = conf_string;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLastMsgTime(String last_msg_time) {
        this.last_msg_time = last_msg_time;
    }

    public void setAllClientsId(String clients_id) {
        this.clients_id = clients_id;
    }

    /**
     * Writes the same field as setAllClientsId.
     */
    public void setClients_id(String clients_id) {
        this.clients_id = clients_id;
    }

    public void setAllOperatorsId(String operators_id) {
        this.operators_id = operators_id;
    }

    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    public void setConferenceName(String conference_name) {
        this.conference_name = conference_name;
    }

    public void setNameChangeOperator(String name_change_operator) {
        this.name_change_operator = name_change_operator;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public void addPreChat (HashMap<String, String> prechat)
    {
        this.preChat = prechat;
    }

    public HashMap<String, String> getPreChat()
    {
        return this.preChat;
    }

    /**
     * type must already be set, or the equals call below throws NullPointerException.
     */
    public void setWelcomeMessage(String wm)
    {
        this.welcomeMessage = wm;
        // Adds the message only to an empty history, so repeated calls add nothing. A chat built
        // with the 19-value constructor and type "1" already holds one message, so this call adds
        // none for it.
        if(type.equals("1") && messageList.size() == 0){
            Message msg = new Message(MyProfileModel.getInstance().getNick(), welcomeMessage, new Date(), 0);
            addMessage(msg);

        }
    }

    public void setSupervising(boolean supervising) {
        this.supervising = supervising;
    }

    public boolean getSupervising() {
        return supervising;
    }


    public void setSupVisible(boolean sup_vis) {
        this.sup_visible = sup_vis;
    }

    public boolean getSupVisible() {
        return this.sup_visible;
    }

    public void setAfterReconnect(boolean b) {
        this.afterReconnect  = b;
    }

    public boolean getAfterReconnect(){

        return this.afterReconnect;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getSupervisors(){
        return this.supervisors;
    }

    /**
     * Duplicates are allowed, so an id added twice stays listed until it is deleted twice.
     */
    public void addSupervisor(String id){
        this.supervisors.add(id);
    }

    public void delSupervisor(String id){
        // ArrayList.remove(Object) drops only the first matching id.
        if(this.supervisors.contains(id)){
            this.supervisors.remove(id);
        }
    }

}
