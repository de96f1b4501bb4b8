/*
 * Keeps one process-wide register of clients: allClients holds every client by id, and eight
 * further maps file each client under its state code. addClient files a new client by its own
 * state, and addClientToStateList moves a known client from the map of its stored state to the map
 * of a new one and then has the Clients screen refresh. The getters return new lists built from a
 * map's values, so callers can change those lists but share the Client objects. Only the offline
 * list is sorted; the others follow HashMap order.
 */
package com.quamelio.model;

import android.text.format.Time;

import com.quamelio.gui.Clients;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ClientsModel
{
    private static final ClientsModel ourInstance = new ClientsModel();

    public static ClientsModel getInstance() {
        return ourInstance;
    }
    /**
     * Set only through setClientsCount and not derived from the maps, so it can differ from
     * allClients.size().
     */
    private int rows;
    private HashMap<String, Client> allClients = new HashMap<String, Client>();
    private HashMap<String, Client> online = new HashMap<String, Client>();
    private HashMap<String, Client> queued = new HashMap<String, Client>();
    private HashMap<String, Client>  invited = new HashMap<String, Client>();
    private HashMap<String, Client>  loggingIntoChat = new HashMap<String, Client>();
    private HashMap<String, Client>  chatting = new HashMap<String, Client>();
    private HashMap<String, Client>  invitationRefused = new HashMap<String, Client>();
    private HashMap<String, Client>  closed = new HashMap<String, Client>();
    private HashMap<String, Client>  offline = new HashMap<String, Client>();

    private ClientsModel()
    {
    }
    public void setClientsCount(int count){
        this.rows = count;
    }

    public int getClientsCount(){
        return this.rows;
    }

    /**
     * Puts the client in allClients and in at most one state map; an unknown state leaves it only
     * in allClients, and a null state throws NullPointerException after allClients.put has already
     * run. Adding an id again replaces it in allClients and in the new state's map, but an entry
     * in another state map from an earlier state stays there.
     */
    public void addClient(Client client){
        String cl_id = client.getClientId();
        String status = client.getState();
        allClients.put(client.getClientId(), client);
        if(status.equals("IWCS1001S")){
            online.put(cl_id, client);
        }
        else if(status.equals("IWCS1003S")){
            invited.put(cl_id, client);
        }
        else if(status.equals("IWCS1004S")){
            invitationRefused.put(cl_id, client);
        }
        else if(status.equals("IWCS1005S")){
            loggingIntoChat.put(cl_id, client);
        }
        else if(status.equals("IWCS1006S")){
            chatting.put(cl_id, client);
        }
        else if(status.equals("IWCS1007S")){
            closed.put(cl_id, client);
        }
        else if(status.equals("IWCS1002S")){
            queued.put(cl_id, client);
        }
        else if(status.equals("IWCS1009S")){
            // Stamps the leave time with the device's current time at filing; addClientToStateList
            // does not do this when it moves a client to IWCS1009S.
            Time leftSystem = new Time();
            leftSystem.setToNow();
            client.setLeftSystemTime(leftSystem);
            offline.put(cl_id, client);
        }
    }

    public Client getClientWithId(String client_id){
        return allClients.get(client_id);
    }

    public ArrayList<Client> getOnlineClients(){
            return new ArrayList<Client>(this.online.values());

    }
    /**
     * Falls back to an empty list if copying the values throws.
     */
    public ArrayList<Client> getInvitedClients(){
        ArrayList<Client> list;
        try {
            list =  new ArrayList<Client>(invited.values());
        } catch (Exception e) {
            list = new ArrayList<Client>();
        }
        return list;
    }
    public ArrayList<Client> getLoggingClients(){
        return new ArrayList<Client>(this.loggingIntoChat.values());
    }
    public ArrayList<Client> getChatting(){return new ArrayList<Client>(this.chatting.values());}
    public ArrayList<Client> getInvitationRefusedClients(){return new ArrayList<Client>(this.invitationRefused.values());}
    public ArrayList<Client> getClosedClients(){
        return new ArrayList<Client>(this.closed.values());
    }
    public ArrayList<Client> getQueuedClients(){
        return new ArrayList<Client>(this.queued.values());
    }
    public ArrayList<Client> getOfflineClients(){
        ArrayList<Client> offlinesorted = new ArrayList<Client>(offline.values());
        // A client without a leave time makes the sort throw; the list then keeps its order.
        try {
            Collections.sort(offlinesorted, new OfflineClientsSorter());
        } catch (Exception e){
        }
        // Caps the result at five entries. For example, seven offline clients give five. The two
        // that go are the first two in the order set by OfflineClientsSorter.
        while(offlinesorted.size()>5){
            offlinesorted.remove(0);
        }
        return offlinesorted;
    }


    /**
     * The map the client leaves comes from client.getState(), which this method reads but does not
     * update, so after the call the stored state and the map the client sits in can differ unless
     * setState is called as well. An unknown id changes no map but still triggers the refresh
     * below.
     */
    public void addClientToStateList(String id, String state){
        Client client = this.getClientWithId(id);
        if(client!=null){
            String oldState = client.getState();
            if(oldState!=null){
                if(oldState.equals("IWCS1001S")){
                    if(online.containsKey(id)){
                        online.remove(id);
                    }
                }
                else if(oldState.equals("IWCS1002S")){
                    if(queued.containsKey(id)){
                        queued.remove(id);
                    }
                }
                else if(oldState.equals("IWCS1003S")){
                    if(this.invited.containsKey(id)){
                        this.invited.remove(id);
                    }
                }
                else if(oldState.equals("IWCS1004S")){
                    if(invitationRefused.containsKey(id)){
                        invitationRefused.remove(id);
                    }
                }
                else if(oldState.equals("IWCS1005S")){
                    if(loggingIntoChat.containsKey(id)){
                        loggingIntoChat.remove(id);
                    }
                }
                else if(oldState.equals("IWCS1006S")){
                    if(chatting.containsKey(id)){
                        chatting.remove(id);
                    }
                }
                else if(oldState.equals("IWCS1007S")){
                    if(closed.containsKey(id)){
                        closed.remove(id);
                    }
                }
                else if(oldState.equals("IWCS1009S")){
                    if(offline.containsKey(id)){
                        offline.remove(id);
                    }
                }
            }
            // A null or unknown new state removes the client from its old map without filing it
            // anywhere else.
            if(state!=null && client != null){
                if(state.equals("IWCS1001S")){
                    online.put(id, client);
                }
                else if(state.equals("IWCS1003S")){
                    invited.put(id, client);
                }
                else if(state.equals("IWCS1002S")){
                    queued.put(id, client);
                }
                else if(state.equals("IWCS1004S")){
                    invitationRefused.put(id, client);
                }
                else if(state.equals("IWCS1005S")){
                    loggingIntoChat.put(id, client);
                }
                else if(state.equals("IWCS1006S")){
                    chatting.put(id, client);
                }
                else if(state.equals("IWCS1007S")){
                    closed.put(id, client);
                }
                else if(state.equals("IWCS1009S")){
                    // No leave time is set here, so a client moved to this map keeps whatever
                    // leave time it had, possibly null.
                    offline.put(id, client);
                }
            }
        }
        // Runs whether or not the id was found. Request code 0 is set first, and the Clients
        // instance, a Runnable, is then posted to its handler, so it runs later on that handler's
        // thread with that code.
        if(Clients.getInstance()!=null){
            Clients.getInstance().setRequestCode(0);
            Clients.getInstance().handler.post(Clients.getInstance());
        }
    }

    /**
     * Sorts the given list in place and, at five or more entries, removes only the first, so six
     * entries become five but seven become six; an exception from the sort is not caught here.
     */
    private ArrayList<Client> sortList(ArrayList<Client> offline) {
        Collections.sort(offline, new OfflineClientsSorter());
        if(offline.size()>=5){
            offline.remove(0);

        }

        return offline;
    }

    /**
     * Leaves rows untouched, and the singleton itself stays, so the next addClient starts from
     * empty maps.
     */
    public void clearModel(){
        this.allClients.clear();
        this.online.clear();
        this.queued.clear();
        this.invited.clear();
        this.loggingIntoChat.clear();
        this.chatting.clear();
        this.invitationRefused.clear();
        this.closed.clear();
        this.offline.clear();

    }
}
