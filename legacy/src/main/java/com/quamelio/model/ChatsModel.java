/*
 * Keeps one process-wide store of chats keyed by group id and hands out new lists of its chats
 * ordered by ChatsModelSorter, newest activity first. Every ordering goes through sortList, which
 * swallows any exception from the comparator, so callers always get a list back even when some
 * chat cannot be compared.
 */
package com.quamelio.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ChatsModel {


    public int closedChatsCounter = 0;

    private static final ChatsModel ourInstance = new ChatsModel();

    public static ChatsModel getInstance() {
        return ourInstance;
    }

    private HashMap<String, Chat> allChats;


    private ChatsModel() {
        allChats = new HashMap<String, Chat>();
    }

    public void addChat(String groupId, Chat chat){
        // Adding under an id that is already present replaces the chat stored there.
        allChats.put(groupId, chat);
    }

    public Chat getChatWithId(String id){
        return allChats.get(id);
    }

    public ArrayList<Chat> getChatsList(){

        ArrayList<Chat> list = sortList(new ArrayList<Chat>(allChats.values()));
        return list;
    }

    /**
     * Sorts the given list in place and returns that same list; if the comparator throws, the
     * exception is dropped and the list is returned as it stands.
     */
    public ArrayList<Chat> sortList(ArrayList<Chat> list){
        try {
            Collections.sort(list, new ChatsModelSorter());
        } catch (Exception e){
        }
        return list;
    }

    /**
     * Calls setAfterReconnect(true) on each chat whose type is "0"; a chat whose check throws,
     * such as one with a null type, is skipped and the loop goes on.
     */
    public void afterRestart(){
        ArrayList<Chat> returnchats = new ArrayList<Chat>();
        ArrayList<Chat> allchats = new ArrayList<Chat>(allChats.values());

        for(Chat chat : sortList(allchats)){
            try {
                if(chat.getType().equals("0")){
                    chat.setAfterReconnect(true);
                    returnchats.add(chat);
                }
            }catch (Exception e){
            }
        }
    }

    public ArrayList<Chat> getVisibleChatsList(){
        ArrayList<Chat> visiblechats = new ArrayList<Chat>();
        ArrayList<Chat> allchats = new ArrayList<Chat>(allChats.values());

        for(Chat chat:sortList(allchats)){
            try{
                if(chat.getVisible()){
                    // The same chat object can be stored under two group ids, so this check keeps
                    // it once in the result.
                    if(!visiblechats.contains(chat)){
                        visiblechats.add(chat);
                    }
                }
            } catch (Exception e){
            }

        }

        return sortList(visiblechats);
    }

    public void clearModel(){
        this.allChats.clear();

    }
}
