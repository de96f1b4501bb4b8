/*
 * Turns one online-visitor data message into a Client, adds it to ClientsModel and, if the Clients
 * screen exists, posts it to its handler so it redraws. The handler instance is reused for every
 * message, so its fields hold only the values of the message being handled. Indexes 1 to 28 of the
 * array are required; 29 to 35 are optional. The Facebook part is URL-decoded and split into a
 * name-to-value map on the new client.
 */
package com.quamelio.commmunication;

import com.quamelio.gui.Clients;
import com.quamelio.model.Client;
import com.quamelio.model.ClientsModel;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Class used as a handler of an message that is containing an online visitor data. 
 *
 */
public class OnlineVisitorsDataHandler extends Handler {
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
	private String facebookParams;


	private Client client;
	
	@Override
	public void resetCounter(){
		
	}
	@Override
	/**
	 * Method that is handling a message that is containing an online client information.
	 * 
	 */
	public void handle(String[] part) {
		ClientsModel model = ClientsModel.getInstance();	
		// Optional fields are cleared first; without this a message with fewer than 36 parts would
		// keep values from the previous visitor.
		facebookParams = null;
		triggerName = null;
		visitPath = null;
		visitPathTime = null;
		visitPathTriggers = null;
		queueStartTime = null;
		chatStartTime = null;
			
		// An array shorter than 29 elements throws here, before anything reaches the model.
		clientId = part[1];
		state = part[2];
		host = part[3];
		currentPage = part[4];
		referer = part[5];
		browser = part[6];
		lastVisit = part[7];
		pageTime = part[8];
		operatorId = part[9];
		operatorNickName = part[10];
		clientNickName = part[11];
		clientVersion = part[12]; 
		chatNumber = part[13];
		visitNumber = part[14];
		okInvitation = part[15];
		allInvitations = part[16];
		conferenceId = part[17];
		pageView = part[18];
		serviceTime = part[19];
		language = part[20];
		paramsControl = part[21];
		ip = part[22];
		title = part[23];	
		skillId = part[24];		
		geoParams = part[25];
		confString = part[26];
		clientDetails = part[27];
		clientDetailsDesc = part[28];
		
		// For example, a 32-element array fills triggerName, visitPath and visitPathTime and
		// leaves the last four optional fields null.
		if(part.length > 29){
			triggerName = part[29];
		}
		if(part.length > 30){
			visitPath = part[30];
		}
		if(part.length > 31){
			visitPathTime = part[31];
		}	
		if(part.length > 32){
			visitPathTriggers = part[32];
		}	
		if(part.length > 33){
			queueStartTime = part[33];
		}	
		if(part.length > 34){
			chatStartTime = part[34];
		}	
		if(part.length > 35){
			facebookParams = part[35];
		}	
		
		// facebookParams is not a constructor argument; preChatFbDeserialize writes into this
		// client afterwards, so it must run after the client is created.
		client = new Client(
				clientId,
				state,
				host,
				currentPage,
				referer,
				browser,
				lastVisit,
				pageTime,
				operatorId,
				operatorNickName,
				clientNickName,
				clientVersion,
				chatNumber,
				visitNumber,
				okInvitation,
				allInvitations,
				conferenceId,
				pageView,
				serviceTime,
				language,
				paramsControl,
				ip,
				title,
				skillId,
				geoParams,
				confString,
				clientDetails,
				clientDetailsDesc,
				triggerName,
				visitPath,
				visitPathTime,
				visitPathTriggers,
				queueStartTime,
				chatStartTime);
		
		//Filling an facebook field
		if(part.length > 35)
			preChatFbDeserialize();
		
		
		// The client is added even if Facebook parsing failed, because that method swallows its
		// exceptions.
		model.addClient(client);

		//Check if clients is still instantiated
		if(Clients.getInstance() != null){	
			// Request code 0 selects the normal refresh before the screen is posted.
			Clients.getInstance().setRequestCode(0); //Set normal request code.
			Clients.getInstance().handler.post(Clients.getInstance());
		}	
	}
	
	/*
	 * Separates facebook information that is stored in preChat information received from server.
	 */
	private void preChatFbDeserialize(){
		try{
			facebookParams = URLDecoder.decode(facebookParams, "UTF-8");
			
			HashMap<String,String> facebookDetailsMap = new HashMap<String, String>();
				
			String fbtemp[] = facebookParams.split("&");
				
			for(int i = 0 ; i<fbtemp.length ;i++){
				String temp2[] = fbtemp[i].split("=");
			
				String fbParamName = null;
				// The name loses its first nine characters and its tenth is capitalised, so a name
				// whose text from index 9 is "link" becomes "Link". A name shorter than ten
				// characters throws, and the catch then leaves the client without a map.
				if(temp2.length > 0)
					fbParamName = temp2[0].substring(9, 10).toUpperCase() + temp2[0].substring(10);
						
				String fbParamValue = "";
				if(temp2.length > 1){
					fbParamValue = temp2[1];
				}
					
				if(fbParamName != null){
					// Splitting on "=" cuts a link such as "...?id=123" after "id"; the value is
					// rebuilt from the Id entry, which must have come earlier in the list.
					if(fbParamName.equals("Link") && fbParamValue.endsWith("id")){
						fbParamValue = fbParamValue.concat("=").concat(facebookDetailsMap.get("Id"));
					}
					facebookDetailsMap.put(fbParamName, fbParamValue);
				}
			}
			// Id is kept only to rebuild Link, so it is dropped once the loop ends.
			facebookDetailsMap.remove("Id"); //We don't need this id, it is just a facebook id.
			
			if(facebookParams != null){
				client.setFacebook(facebookDetailsMap);
			}
		} catch(Exception e){
			
		}
	}
	
	

}
