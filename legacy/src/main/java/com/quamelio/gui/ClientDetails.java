/*
 * Builds a read-only screen for one client, looked up in the shared ClientsModel by the "clientId"
 * extra of the launching intent. The header shows the nickname (or the host if there is no
 * nickname), followed by the IP. Four tables from the layout (Facebook, page details, origin,
 * other info) start hidden and are filled row by row through addTV. A table and its caption are
 * made visible only when at least one row was added, and "$" counts as a missing value just like
 * null.
 */
package com.quamelio.gui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quamelio.R;
import com.quamelio.model.Client;
import com.quamelio.model.ClientsModel;
import com.quamelio.model.Flags;

public class ClientDetails extends Activity implements View.OnClickListener 
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_details);
		
		LinearLayout back = (LinearLayout)findViewById(R.id.clientDetailsHeader);
		// Tapping the header reaches onClick, which finishes the activity, so the header acts as a
		// back button.
		back.setOnClickListener(this);
		
		Bundle extrasBundle = getIntent().getExtras();
		ClientsModel clientsModel = ClientsModel.getInstance();
		// The launching intent must carry a clientId extra that matches a client in the model,
		// because both the extras and the returned client are used without checks.
		Client client = clientsModel.getClientWithId(extrasBundle.getString("clientId"));
		LinearLayout clientDetailsMain = (LinearLayout)findViewById(R.id.clientDetailsLayout);
		
		// The nickname takes priority; the host is shown only when the nickname is null or "$",
		// and nothing is shown if both are missing.
		if(client.getClientNickName() != null && !client.getClientNickName().equals("$"))
		{
			TextView mainField = new TextView(this);
			mainField.setTypeface(Typeface.DEFAULT_BOLD);
			mainField.setSingleLine(true);
			mainField.setTextSize(18);
			mainField.setTextColor(Color.BLACK);
			mainField.setText(client.getClientNickName());
			clientDetailsMain.addView(mainField);
		}
		else
		{
			if(client.getHost() != null && !client.getHost().equals("$"))
			{
				TextView mainField = new TextView(this);
				mainField.setTypeface(Typeface.DEFAULT_BOLD);
				mainField.setSingleLine(true);
				mainField.setTextSize(18);
				mainField.setTextColor(Color.BLACK);
				mainField.setText(client.getHost());
				clientDetailsMain.addView(mainField);
			}
		}
		
		// The IP goes on a second bold line at the default text size, below the name or host line.
		if(client.getIp() != null && !client.getIp().equals("$"))
		{
			TextView mainField = new TextView(this);
			mainField.setText(client.getIp());
			mainField.setTextColor(Color.BLACK);
			mainField.setTypeface(Typeface.DEFAULT_BOLD);
			clientDetailsMain.addView(mainField);
		}
		
		TableLayout facebookInfoTable = (TableLayout)findViewById(R.id.facebookInfoTable);
		// Any exception while filling the Facebook table is swallowed, so the table may stay
		// hidden while the rest of the screen is still built.
		try
		{
			facebookInfoTable.setVisibility(View.GONE);
			TextView facebookInfoText = (TextView)findViewById(R.id.facebookInfoText);
			if(client.getFacebook() != null) // musi byc Facebook
			{
			
				// The keys read from the Facebook map are "Name", "Gender", "Link" and "Email";
				// only the link and the email are made clickable.
				boolean f1 = addTV("Name", client.getFacebook().get("Name"), facebookInfoTable, false);
				boolean f2 = addTV("Gender", client.getFacebook().get("Gender"), facebookInfoTable, false);
				boolean f3 = addTV("Profile", client.getFacebook().get("Link"), facebookInfoTable, true);
				boolean f4 = addTV("Email", client.getFacebook().get("Email"), facebookInfoTable, true);
				
				// All four addTV calls run before this check, so every present field gets its own
				// row; for example, if only Email is present, f4 alone is true and the table shows
				// one row.
				if(f1 ||  f2 || f3 || f4)
				{
					facebookInfoTable.setVisibility(View.VISIBLE);
					facebookInfoText.setVisibility(View.VISIBLE);
				}
				
			}
		}
		catch(Exception e)
		{
			
		}
		
		TableLayout detailsTable = (TableLayout)findViewById(R.id.clientDetailsTable);
		detailsTable.setVisibility(View.GONE);
		TextView detailsText = (TextView)findViewById(R.id.clientDetailsText);
		
		boolean c1 = addTV("Page title", client.getTitle(), detailsTable, false);
		boolean c2 = addTV("Page url", client.getCurrentPage(), detailsTable, true);
		// getReferer is dereferenced directly here, so it must not be null. Spaces become %20 so
		// Linkify can treat a URL such as "a.com/x y" as one link, "a.com/x%20y".
		boolean c3 = addTV("Refferer", (client.getReferer()).replaceAll(" ","%20"), detailsTable, true);
		boolean c4 = addTV("Browser", client.getBrowser(),detailsTable, false);
		
		if(c1 || c2 || c3 ||c4)
		{
			detailsTable.setVisibility(View.VISIBLE);
			detailsText.setVisibility(View.VISIBLE);
		}
		
		TableLayout clientOriginTable = (TableLayout)findViewById(R.id.clientOriginTable);
		clientOriginTable.setVisibility(View.GONE);
		TextView clientOriginText = (TextView)findViewById(R.id.clientOriginText);
		
		// The country is shown by the name Flags gives for the client's country code, not by the
		// raw code.
		boolean l1 = addTV("Country", Flags.getInstance().getCountryName(client.getCountryCode()), clientOriginTable, false);
		boolean l2 = addTV("Language", client.getLanguage(), clientOriginTable, false);
		boolean l3 = addTV("Region", client.getRegion(), clientOriginTable, false);
		boolean l4 = addTV("City", client.getCity(), clientOriginTable, false);
		
		if(l1 ||  l2 || l3 ||l4)
		{
			clientOriginTable.setVisibility(View.VISIBLE);
			clientOriginText.setVisibility(View.VISIBLE);
		}
		
		TableLayout clientOtherInfoTable = (TableLayout)findViewById(R.id.clientOtherInfoTable);
		clientOtherInfoTable.setVisibility(View.GONE);
		TextView clientOtherInfoText = (TextView)findViewById(R.id.clientOtherInfoText);
		
		boolean i1 = addTV("LastVisit", client.getLastVisit(), clientOtherInfoTable, false);
		boolean i2 = addTV("Visit number", client.getVisitNumber(), clientOtherInfoTable, false);
		boolean i3 = addTV("Chats number", client.getChatNumber(), clientOtherInfoTable, false);
		boolean i4 = addTV("All inv.", client.getAllInvitations(), clientOtherInfoTable, false);
		
		if(i1 || i2 || i3 || i4)
		{
			clientOtherInfoTable.setVisibility(View.VISIBLE);
			clientOtherInfoText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns false and adds nothing when the value is null or "$". Otherwise it appends a
	 * two-column row, with the label set to a width of 105 pixels, and returns true; callers use
	 * this result to decide whether a section is shown.
	 */
	private boolean addTV(String name, String value, TableLayout tl, boolean autolink)
	{
		if(value == null || value.equals("$"))
			return false;
		
		TextView nameTextView = new TextView(this);
		nameTextView.setText(name);
		nameTextView.setTextColor(Color.BLACK);
		nameTextView.setWidth(105);
		
		TextView valueTextView = new TextView(this);
		valueTextView.setText(value);
		valueTextView.setTextColor(Color.BLACK);
		valueTextView.setGravity(Gravity.LEFT);
		
		if(autolink)
		{
			// The mask 15 combines web URLs, email addresses, phone numbers and map addresses, the
			// same value as Linkify.ALL.
			Linkify.addLinks(valueTextView,15);
		}
		
		TableRow row = new TableRow(this);
		row.setPadding(2, 2, 2, 2);
		row.addView(nameTextView);
		row.addView(valueTextView);
		tl.addView(row);
		
		return true;
		
	}

	@Override
	public void onClick(View v) {
		this.finish();
	}
}
