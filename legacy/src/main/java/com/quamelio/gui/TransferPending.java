/*
 * Calls playNotification(5), then shows a Yes/No dialog asking whether to accept a pending chat
 * transfer. The other operator's id comes from NotificationService and is resolved to a contact.
 * Only when that contact exists does either answer send a TransferProposalAnswerMassage, with flag
 * "1" for Yes and "0" for No. Both buttons close the dialog and finish the activity, and onDestroy
 * clears the notifications.
 */
package com.quamelio.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import com.quamelio.R;
import com.quamelio.commmunication.Transport;
import com.quamelio.model.Contact;
import com.quamelio.model.ContactListModel;
import com.quamelio.model.MyProfileModel;
import com.quamelio.protocolMessage.TransferProposalAnswerMassage;
import com.quamelio.tools.NotificationService;

import java.io.IOException;

public class TransferPending extends Activity {
	String clientId;
	Contact contact;
	String secondOperatorId;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
			// Any of the four exceptions playNotification may throw is ignored, so a failure there
			// never stops the dialog from appearing.
			NotificationService.getInstance().playNotification(5);
		} catch (final IllegalArgumentException e) {
		} catch (final SecurityException e) {
		} catch (final IllegalStateException e) {
		} catch (final IOException e) {
		}
		this.secondOperatorId = NotificationService.getInstance().getSecondOperatorId();
		// A null contact means neither button sends an answer.
		this.contact = ContactListModel.getInstance().getContactWithLiveChatId(this.secondOperatorId);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to accept pending transfer?").setIcon(R.drawable.icon)
		.setTitle("Transfer pending").setCancelable(false)
		.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if(TransferPending.this.contact != null){
					// The ids are read again from NotificationService at click time rather than
					// taken from the secondOperatorId field.
					final TransferProposalAnswerMassage m1 = new TransferProposalAnswerMassage(
							NotificationService.getInstance().getSecondOperatorId(),
							MyProfileModel.getInstance().getContactId(), NotificationService
							.getInstance().getClientId(), "0");
					Transport.getInstance().send(m1);
				}
				dialog.cancel();
				TransferPending.this.finish();
			}
		}).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if(TransferPending.this.contact !=null){
					// Before the acceptance is sent, the transfer flag is set on Chats and Main is
					// posted to run on its own handler.
					Chats.getInstance().setTransfer(true);
					Main.getInstance().handler.post(Main.getInstance());
					final TransferProposalAnswerMassage m = new TransferProposalAnswerMassage(
							NotificationService.getInstance().getSecondOperatorId(),
							MyProfileModel.getInstance().getContactId(), NotificationService
							.getInstance().getClientId(), "1");
					Transport.getInstance().send(m);

				}
				dialog.cancel();
				TransferPending.this.finish();
			}
		});
		final AlertDialog alert = builder.create();
		// TYPE_SYSTEM_ALERT lets the dialog appear above other applications' windows.
		alert.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.show();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		NotificationService.getInstance().clearNotifications();
		super.onDestroy();

	}

}
