/*
 * Builds an IWCS0003P command whose first field is LCOP0018C, followed by the profile's contact id
 * twice, then "contact", "update" and "$", each appended with add1.
 */
package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;
import com.quamelio.model.MyProfileModel;

public class SendInfoToLicense extends ProtocolMessage
{

    @Override
    public String createMessage()
    {
	LCCommand sendInfoToLicense = new LCCommand("IWCS0003P");
	sendInfoToLicense.add("LCOP0018C");
	sendInfoToLicense.add1(MyProfileModel.getInstance().getContactId());
	sendInfoToLicense.add1(MyProfileModel.getInstance().getContactId());
	sendInfoToLicense.add1("contact");
	sendInfoToLicense.add1("update");
	sendInfoToLicense.add1("$");
	return sendInfoToLicense.get();
    }

}
