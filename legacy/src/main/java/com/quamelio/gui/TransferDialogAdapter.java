/*
 * Lists contacts as rows, each with a name, a status icon and a radio button, and keeps at most
 * one chosen contact in mSelectedContact. getView binds each row and registers this adapter as the
 * listener on every row's button. onCheckedChanged updates the selection from the row's tag, and
 * getSelectedContact returns the result.
 */
package com.quamelio.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quamelio.R;
import com.quamelio.model.Contact;

import java.util.List;

public class TransferDialogAdapter extends ArrayAdapter<Contact> implements CompoundButton.OnCheckedChangeListener {

	private final LayoutInflater mLayoutInflater;
	/**
	 * Compared by reference, not equals, both when rows are drawn and when a button is unchecked.
	 */
	private Contact mSelectedContact;
	/**
	 * Scratch field overwritten by every getView call; it holds only the row bound last.
	 */
	private Contact contact;
	private final List<Contact> items;

	public TransferDialogAdapter(final Context context, final int textViewResourceId,
			final List<Contact> items) {
		super(context, textViewResourceId, items);

		this.items = items;

		this.mLayoutInflater = (LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	public Contact getSelectedContact() {
		return this.mSelectedContact;
	}

	@Override
	public View getView(final int position, View v, final ViewGroup parent) {
		if (v == null) {
			v = this.mLayoutInflater.inflate(R.layout.transfer_list_item, null);
		}
		this.contact = this.items.get(position);
		if (this.contact != null) {
			final TextView champName = (TextView) v.findViewById(R.id.transferContactNameTextView);
			final ImageView champState = (ImageView) v.findViewById(R.id.transferContactState);
			final String name = this.contact.getName();
			if (champName != null) {
				champName.setText(name);
			}
			if (champState != null) {
				champState.setImageResource(R.drawable.status_offline);
			}
			final RadioButton check = (RadioButton) v.findViewById(R.id.radioButton);
			// The tag is set before setChecked, so when a recycled button changes state, the
			// listener sees this row's contact and the selection stays consistent.
			check.setTag(this.contact);
			if ((this.contact != null) && (this.contact == this.getSelectedContact())) {
				check.setChecked(true);
			} else {
				check.setChecked(false);
			}
			check.setOnCheckedChangeListener(this);
			if (!this.contact.getStatus().equals("")) {
				final String status = this.contact.getStatus();
				if (status != null) {

					// Status "0" shows available, "1" shows away, and anything else shows offline;
					// an empty status keeps the offline icon set above.
					if (status.equals("0")) {
						champState.setImageResource(R.drawable.status_available);
					} else if (status.equals("1")) {
						champState.setImageResource(R.drawable.status_away);
					} else {
						champState.setImageResource(R.drawable.status_offline);
					}
				}
			}

		}
		v.setTag(this.contact);
		return v;
	}

	private void setSelectedContact(final Contact mSelectedContact) {
		this.mSelectedContact = mSelectedContact;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		final Contact rowContact = (Contact) buttonView.getTag();
		if (isChecked) {
			this.setSelectedContact(rowContact);
		} else {
			// Unchecking clears the selection only if this row holds it, so resetting a recycled
			// button cannot drop another row's choice.
			if (this.getSelectedContact() == rowContact) {
				this.setSelectedContact(null);
			}
		}
	}
}
