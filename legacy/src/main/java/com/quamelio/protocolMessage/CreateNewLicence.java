/*
 * Builds the IWCS0038C account-creation command from six constructor values plus fixed fields,
 * sent in a set order.
 */
package com.quamelio.protocolMessage;

import com.quamelio.commmunication.LCCommand;

public class CreateNewLicence extends ProtocolMessage
{

    private String password;

    private String fullName;

    private String email;

    private String phone;

    private String url;

    private String company;

    public CreateNewLicence(String password, String fullName, String email,
	    String phone, String url, String company)
    {
	this.password = password;
	this.fullName = fullName;
	this.email = email;
	this.phone = phone;
	this.url = url;
	this.company = company;
    }

    @Override
    public String createMessage()
    {
	LCCommand newLicence = new LCCommand("IWCS0038C");
	newLicence.add(password);
	newLicence.add(fullName);
	// Splitting on a space puts the second word before the first: "Ann Lee" gives "Lee" then
	// "Ann"; a single word "Ann" gives "" then "Ann"; any words after the second are not sent.
	String[] nameString = fullName.split(" ");
	if (nameString.length > 1)
	    newLicence.add(nameString[1]);
	else
	    newLicence.add("");
	newLicence.add(nameString[0]);
	newLicence.add(email);
	newLicence.add(phone);
	newLicence.add("9");
	newLicence.add(url);
	newLicence.add("type_cc;acl=administrator;");
	newLicence.add("en");
	newLicence.add("android");
	newLicence.add("");
	newLicence.add(company);
	newLicence.add("1");
	newLicence.add("Europe/London");
	return newLicence.get();
    }
}
