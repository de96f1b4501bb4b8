/*
 * Runs a sign-up form. The create button reads the server's "host:port" from GIS and checks the
 * email, password, repeated password and name fields. When all the checks pass, it sends a
 * CreateNewLicence message through the shared Transport from a background thread. The result comes
 * back through setErrorType followed by run, which either marks the email as taken or stores the
 * login and password in the LcPrefs preferences.
 */
package com.quamelio.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quamelio.R;
import com.quamelio.commmunication.GIS;
import com.quamelio.commmunication.Transport;
import com.quamelio.protocolMessage.CreateNewLicence;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Registration extends Activity implements View.OnClickListener, Runnable {

	public static final String PREFS_NAME = "LcPrefs";
	private static Registration ourInstance = null;
	private EditText nameET;
	private EditText loginET;
	private EditText passwordET;
	private EditText repeatPasswordET;
	public Handler handler;
	private String server_address;
	private int server_port;
	/**
	 * Outcome read by run: FAILED (0, also the default) or OK (1). It must be set through
	 * setErrorType before run is called.
	 */
	private int errorType;
	private static final int FAILED = 0;
	private static final int OK = 1;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	public static Registration getInstance() {
		return Registration.ourInstance;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Registration.ourInstance = this;
		setContentView(R.layout.register);
		final Button back = (Button) findViewById(R.id.backToLoginButton);
		final Button create = (Button) findViewById(R.id.createButton);
		back.setOnClickListener(this);
		create.setOnClickListener(this);
		// Bound to the main looper, so Runnables posted to it, this activity included, run on the
		// UI thread, where the views may be changed.
		this.handler = new Handler(Looper.getMainLooper());
		this.nameET = (EditText) findViewById(R.id.fullNameEditTextReg);
		this.loginET = (EditText) findViewById(R.id.emailEditTextReg);
		this.passwordET = (EditText) findViewById(R.id.passwordEditTextReg);
		this.repeatPasswordET = (EditText) findViewById(R.id.repeatPasswordEditTextReg);
	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {

			case R.id.createButton:
				// Every check below runs even after an earlier one fails, so each bad field gets
				// its error at once; register only decides whether to send.
				boolean register = true;
				final GIS gis = new GIS();
				final String address = gis.getServer();
				final String login = this.loginET.getText().toString();
				try {
					// Splits at the first colon and strips double quotes from the port part, so
					// host:8080 followed by a quote gives port 8080. With no colon, indexOf
					// returns -1, substring throws, and the error4 dialog appears; its Ok button
					// then closes this screen.
					this.server_address = address.substring(0, address.indexOf(":"));
					this.server_port = Integer.parseInt(address.substring(address.indexOf(":") + 1)
							.replace("\"", ""));
				} catch (final StringIndexOutOfBoundsException e) {
					this.showErrorDialog(this.getResources().getString(R.string.error4),
							R.string.error);
					register = false;
				}

				if(!this.checkMail(login) || login.equals("")){
					this.loginET.setError(this.getResources().getString(R.string.emailError));
					register = false;
				}
				final String password = this.passwordET.getText().toString();
				final String repeatPassword = this.repeatPasswordET.getText().toString();
				// Passwords shorter than five characters are refused. An empty password is also
				// flagged on the repeat field by the next check.
				if(password.length()<5){
					this.passwordET.setError(this.getResources().getString(R.string.passwordError2));
					register = false;
				}

				if(!password.equals(repeatPassword) || password.equals("")){
					this.repeatPasswordET.setError(this.getResources().getString(R.string.passwordError));
					register = false;
				}
				final String name = this.nameET.getText().toString();
				if(name.equals("")){
					this.nameET.setError(this.getResources().getString(R.string.empty));
					register = false;
				}
				if(register){
					final CreateNewLicence registerlc = new CreateNewLicence(password, name,
							login, "", "", "");
					// The connection is opened off the UI thread.
					new Thread() {
						public void run() {
							// When openSocketConnection returns true, a new Transport thread is
							// started before the send. When it returns false, the message is still
							// passed to send without starting a thread.
							if(Transport.getInstance().openSocketConnection(server_address,
									server_port)){
								Transport.getInstance().thread = new Thread(Transport.getInstance());
								Transport.getInstance().thread.start();
								Transport.getInstance().send(registerlc);
							}else {
								Transport.getInstance().send(registerlc);
							}
						}
					}.start();
				}
				break;

			case R.id.backToLoginButton:
				finish();
				break;
		}
	}

	public boolean checkMail(final String mail) {
		Pattern pattern;
		Matcher matcher;
		final String EMAIL_PATTERN = "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(mail);
		return matcher.matches();
	}

	public void showErrorDialog(final String text, final int title) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(Registration.this);
		builder.setMessage(text).setIcon(R.drawable.icon)
		.setTitle(this.getResources().getString(title)).setCancelable(false)
		.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				// Only the email-taken message keeps the activity open after Ok, so the user can
				// change the address; any other message closes it.
				if (!text
						.equals(Registration.this.getResources().getString(R.string.email_exists))) {
					Registration.this.finish();
				}

			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void run() {
		// FAILED marks the email field and shows the email-taken dialog. OK commits the trimmed
		// login and password to LcPrefs and then shows the success dialog, whose Ok closes the
		// screen.
		switch (this.errorType) {
			case FAILED:
				this.loginET.setError(this.getResources().getString(R.string.email_exists));
				this.showErrorDialog(this.getResources().getString(R.string.email_exists),
						R.string.error);
				break;

			case OK:
				this.settings = this.getSharedPreferences(Registration.PREFS_NAME, 0);
				this.editor = this.settings.edit();
				this.editor.putString("login", this.loginET.getText().toString().trim());
				this.editor.putString("password", this.passwordET.getText().toString().trim());
				this.editor.commit();
				this.showErrorDialog(
						this.getResources().getString(R.string.registration_ok),
						R.string.success);
				break;
		}
	}

	public void setErrorType(final int errorType) {
		this.errorType = errorType;
	}

}
