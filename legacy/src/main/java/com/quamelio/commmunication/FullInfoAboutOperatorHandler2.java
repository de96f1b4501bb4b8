/*
 * Updates a known operator from fields in params[1..13], so the message needs at least 14
 * elements. An operator whose live-chat id is not in ContactListModel is ignored. When the
 * Operators screen exists, the new state goes to the model's state list and a refresh is posted
 * before the Contact fields are set; otherwise only the Contact changes.
 */
package com.quamelio.commmunication;

import com.quamelio.gui.Operators;
import com.quamelio.model.Contact;
import com.quamelio.model.ContactListModel;

public class FullInfoAboutOperatorHandler2 extends Handler
{
	private String operatorId;
	private String operatorNickName;
	private String ip;
	private String version;
	private String groupsId;
	private String cameraStream;
	private String state;
	private String ssl;
	private String operatorName;
	private String email;
	private String licenceId;
	private String stateName;
	private String appInfo;

	public void handle( String[] params )
	{
		operatorId = params[1];
		operatorNickName = params[2];
		ip = params[3];
		version = params[4];
		groupsId = params[5];
		cameraStream = params[6];
		state = params[7];
		ssl = params[8];
		operatorName = params[9];
		email = params[10];
		licenceId = params[11];
		stateName = params[12];
		appInfo = params[13];

		if( ContactListModel.getInstance().containsOpWithLiveChatId( operatorId ) )
		{
			changeOperatorInfo( operatorId );
		}
	}
	
	private void changeOperatorInfo( String operatorId )
	{
		ContactListModel model = ContactListModel.getInstance();
		Contact contact = model.getContactWithLiveChatId( operatorId );
		// The state list is only updated while the Operators screen exists. Without the screen,
		// the list keeps the old state even though the contact's status changes below.
		if( Operators.getInstance() != null )
		{
			ContactListModel.getInstance().addOperatorToStateList( operatorId,
					state );
			Operators.getInstance().setRequestCode( 0 );
			Operators.getInstance().handler.post( Operators.getInstance() );
		}
		if( contact != null )
		{
			contact.setNick( operatorNickName );
			contact.setIp( ip );
			contact.setVersion( version );
			contact.setGroupsId( groupsId );
			contact.setStatus( state );
			contact.setEmail( email );
			contact.setLicenceId( licenceId );
			contact.setStatusText( stateName );
			contact.setAppInfo( appInfo );
		}
	}

	public void resetCounter()
	{
	}
}
