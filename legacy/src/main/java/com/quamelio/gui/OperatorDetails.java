/*
 * Shows one contact's details. The contact is looked up by the livechatId extra, first as a
 * live-chat id and then as a plain contact id. Name, job and status lines go into mainInformation,
 * and addTV fills the phone and internet tables. Each table becomes visible only when at least one
 * row was added. The avatar is fetched on a background task and applied on the UI thread, and
 * tapping the header closes the screen.
 */
package com.quamelio.gui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quamelio.R;
import com.quamelio.model.Contact;
import com.quamelio.model.ContactListModel;
import com.quamelio.model.DataMode;

public class OperatorDetails extends Activity implements View.OnClickListener {
	private Contact contact;
	private ImageView avatarIV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.operator_details);
		avatarIV = (ImageView) this.findViewById(R.id.operatorAvatar);
		LinearLayout lmh = (LinearLayout) findViewById(R.id.contactDetailsHeader);
		lmh.setOnClickListener(this);
		Bundle extrasBundle = getIntent().getExtras();
		ContactListModel clm = ContactListModel.getInstance();
		contact = clm.getContactWithLiveChatId(extrasBundle
				.getString("livechatId"));
		// When no live-chat id matches, the same extra value is retried as a contact id. If both
		// lookups miss, the screen stays empty.
		if (contact == null)
			contact = clm.getContactWithId(extrasBundle.getString("livechatId"));
		LinearLayout mainInformation = (LinearLayout) this
				.findViewById(R.id.mainInformation);
		if (contact != null) {
			String n = contact.getName();
			// Without a name, the first and last names are joined with no separator, so Ann and
			// Lee give AnnLee. A missing part counts as empty.
			if (n == null) {
				String f = contact.getFirstName();
				String l = contact.getLastName();
				if (f != null || l != null)
					n = (f != null ? f : "") + (l != null ? l : "");
			}
			// "$" marks an empty field
			if (n != null && !n.equals("$")) {
				TextView tv = new TextView(this);
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				tv.setTextSize(18);
				tv.setText(n);
				tv.setTextColor(Color.BLACK);
				mainInformation.addView(tv);
			}
			if (contact.getJob() != null && !contact.getJob().equals("$")) {
				TextView tv = new TextView(this);
				tv.setText(contact.getJob());
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				tv.setTextColor(Color.BLACK);
				mainInformation.addView(tv);
			}
			if (contact.getStatusDescription() != null
					&& !contact.getStatusDescription().equals("$")) {
				TextView tv = new TextView(this);
				tv.setTextColor(Color.BLACK);
				tv.setText(contact.getStatusDescription());
				mainInformation.addView(tv);
			}
			TableLayout detailsTable = (TableLayout) this
					.findViewById(R.id.detailsTable);
			TextView detailsText = (TextView) this
					.findViewById(R.id.detailsText);
			// Each addTV call runs regardless of the others, so every available field gets a row
			// before visibility is decided.
			boolean phones1 = this.addTV("Work Phone", contact.getWorkPhone(),
					detailsTable, true);
			boolean phones2 = this.addTV("Mobile", contact.getMobile(),
					detailsTable, true);
			boolean phones3 = this.addTV("Home Phone", contact.getHomephone(),
					detailsTable, true);
			if (phones1 || phones2 || phones3)
				detailsTable.setVisibility(View.VISIBLE);
			TableLayout internetTable = (TableLayout) this
					.findViewById(R.id.internetDetailsTable);
			TextView internetDetailsText = (TextView) this
					.findViewById(R.id.internetDetailsText);
			boolean internet1 = this.addTV("Email", contact.getEmail(),
					internetTable, true);
			boolean internet2 = this.addTV("Website", contact.getWebsite(),
					internetTable, true);
			boolean internet3 = this.addTV("Skype", contact.getSkype(),
					internetTable, true);
			// MSN, ICQ and GG values are shown as plain text, without link detection.
			boolean internet4 = this.addTV("MSN", contact.getMSN(),
					internetTable, false);
			boolean internet5 = this.addTV("ICQ", contact.getICQ(),
					internetTable, false);
			boolean internet6 = this.addTV("GG", contact.getGG(), internetTable,
					false);
			if (internet1 || internet2 || internet3 || internet4 || internet5
					|| internet6)
				internetTable.setVisibility(View.VISIBLE);
			// DownloadImageTask ignores its URL arguments and asks DataMode for the avatar by
			// contact id and live-chat id, off the UI thread. onPostExecute then sets the bitmap
			// as the avatar view's background.
			if (contact != null && contact.getContactId() != null) {
				class DownloadImageTask extends
						AsyncTask<String, Void, Bitmap> {
					@Override
					protected Bitmap doInBackground(String... urls) {
						Bitmap avatar = null;
						if (contact != null) {
							String id = contact.getContactId();
							String lc = contact.getLiveChatId();
							avatar = DataMode.getInstance().getAvatar(id, lc);
						}
						return avatar;
					}

					protected void onPostExecute(Bitmap result) {
						Drawable d = new BitmapDrawable(result);
						avatarIV.setBackgroundDrawable(d);
					}
				}
				DownloadImageTask getAvatar = new DownloadImageTask();
				// Passes null as the argument array, since doInBackground never reads it.
				getAvatar.execute((String[]) null);
			}
		}
	}

	/**
	 * Adds a label and value row, and returns true only when the value is present and is not the
	 * "$" empty marker.
	 */
	private boolean addTV(String title, String tabelData,
			TableLayout detailsTable, boolean link) {
		boolean result = false;
		if (tabelData != null && !tabelData.equals("$")) {
			TextView label = new TextView(this);
			label.setTextColor(Color.BLACK);
			label.setText(title);
			label.setTypeface(Typeface.DEFAULT_BOLD);
			// A fixed label width of 125 pixels keeps the values aligned in one column.
			label.setWidth(125);
			TextView value = new TextView(this);
			value.setText(tabelData);
			value.setTextColor(Color.BLACK);
			value.setGravity(Gravity.LEFT);
			if (link)
				Linkify.addLinks(value, Linkify.ALL);
			TableRow tr = new TableRow(this);
			tr.setPadding(2, 2, 2, 2);
			tr.addView(label);
			tr.addView(value);
			detailsTable.addView(tr);
			result = true;
		}
		return result;
	}

	/**
	 * Registered only on the header, so a tap there closes the screen.
	 */
	public void onClick(View v) {
		this.finish();
	}
}
