/*
 * Runs the sign-in screen. It prefills saved credentials, checks that both fields are filled,
 * shows a cancellable progress dialog and passes an MD5 of the password to Transport from a worker
 * thread. When no server is stored, the worker asks GIS for one using the login. Outcomes come
 * back through a shared code: a caller first calls setErrorType and then posts this activity,
 * itself a Runnable, to handler, so run() reacts on the main thread. The static instance and the
 * loggingIn flag let other classes reach the screen and stop a second attempt while one is
 * pending.
 */
package com.quamelio.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quamelio.R;
import com.quamelio.commmunication.GIS;
import com.quamelio.commmunication.Transport;
import com.quamelio.model.ChatsModel;
import com.quamelio.tools.CannedResponsesProvider;
import com.quamelio.tools.MD5;
import com.quamelio.tools.NotificationService;

public class Login extends Activity implements View.OnClickListener, Runnable,
		TextView.OnEditorActionListener {

	private Button signinB, registerB;
	private CheckBox savePassCB;
	private EditText passwordET, loginET;
	private String login, password_md5;
	/**
	 * Outcome codes read by run(). A caller sets one with setErrorType before posting this
	 * activity to handler.
	 */
	public final int PASSLOGIN = 1;
	public final int SERVERPORT = 2;
	public final int SOMETHING = 3;
	public final int NOINTERNET = 4;
	public final int INTERNET_OK = 5;
	public final int NO_RIGHTS = 6;
	public final int LICENCE_EXPIRED = 7;
	public final int LOGGED_OUT_REMOTELY = 8;
	public static final String PREFS_NAME = "LcPrefs";
	private AlertDialog alert;
	/**
	 * Menu.NONE is 0, so the single options item gets id 0, which onOptionsItemSelected matches.
	 */
	public final int MENU_ID_SERVER = Menu.NONE;
	public final int DISABLE_CONTROLS = 9;
	public final int MAX_OPERATORS = 10;
	public final int CONNECTION_LOST = 11;
	public final int CONNECTION_RESTORED = 12;
	/**
	 * Last code passed to setErrorType. Because run() reads it only when it executes, a later set
	 * made before the post runs replaces an earlier one.
	 */
	private int errorType;
	public Handler handler;
	private String server_address = "";
	private int server_port = 0;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	/**
	 * True from the start of an attempt until a failure code, a cancel or the error dialog's OK
	 * clears it. While it is set, login() does nothing.
	 */
	public boolean loggingIn = false;
	/**
	 * True while the NOINTERNET state keeps both buttons disabled. It is saved and restored when
	 * the activity is re-created.
	 */
	private boolean blocked = false;
	private static Login ourInstance;
	private Thread t;
	public ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Published so the worker thread and other classes can reach this screen through
		// getInstance().
		ourInstance = this;
		// Bound to the main looper, so posted runnables, including this activity, run on the UI
		// thread.
		this.handler = new Handler(Looper.getMainLooper());
		passwordET = (EditText) findViewById(R.id.password);
		loginET = (EditText) findViewById(R.id.login);
		savePassCB = (CheckBox) findViewById(R.id.save_password);
		this.settings = getSharedPreferences(PREFS_NAME, 0);
		this.editor = settings.edit();
		this.refreshLogin();
		signinB = (Button) findViewById(R.id.signin);
		registerB = (Button) findViewById(R.id.register);
		signinB.setOnClickListener(this);
		registerB.setOnClickListener(this);
		passwordET.setOnEditorActionListener(this);
		this.startService(new Intent(this, Transport.class));
		new NotificationService();
		new CannedResponsesProvider();
	}

	@Override
	protected void onResume() {
		// Once onCreate has run, getInstance() is non-null, so the buttons are re-enabled on every
		// resume.
		if (getInstance() != null) {
			signinB.setEnabled(true);
			registerB.setEnabled(true);
		}
		super.onResume();
		if (Main.getInstance() != null && Main.getInstance().getLoggedIn())
			startActivity(new Intent(this, Main.class));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signin:
			this.login();
			break;
		case R.id.register:
			// Request code 505. onActivityResult ignores it and refreshes the fields whatever the
			// result.
			startActivityForResult(
					new Intent(this, Registration.class), 505);
			break;
		}
	}

	/**
	 * Returns false only when a field is empty and an error is shown on it. It returns true both
	 * when an attempt starts and when the call is ignored because one is already pending.
	 */
	public boolean login() {
		boolean result = true;
		if (!this.loggingIn) {
			this.loggingIn = true;
			if (ChatsModel.getInstance() != null)
				ChatsModel.getInstance().clearModel();
			this.login = loginET.getText().toString();
			if (login.equals("")) {
				loginET.setError(getResources().getString(R.string.empty));
				loggingIn = false;
				result = false;
			} else {
				String password = passwordET.getText().toString();
				if (password.equals("")) {
					passwordET.setError(getResources().getString(R.string.empty));
					loggingIn = false;
					result = false;
				} else {
					// Dismisses any dialog left from an earlier attempt. On the first attempt pd
					// is null, and the exception is swallowed.
					try {
						pd.dismiss();
					} catch (Exception e) {
					}
					pd = ProgressDialog
							.show(this,
									"",
									"Logging in. Please wait...",
									true,
									true,
									new DialogInterface.OnCancelListener() {
										// Cancelling interrupts the worker, re-enables the form
										// and tears down the Transport session that may already be
										// starting.
										public void onCancel(
												DialogInterface dialog) {
											t.interrupt();
											loggingIn = false;
											signinB.setEnabled(true);
											registerB.setEnabled(true);
											Transport.getInstance().logout();
											Transport.getInstance()
													.closeConnection();
										}
									});
					// Only this hash goes to Transport. The typed text is what gets saved when the
					// box is checked.
					password_md5 = MD5.computeMD5(password);
					if (savePassCB.isChecked()) {
						this.editor.putString("login", login);
						this.editor.putString("password", password);
						this.editor.commit();
					}
					// An empty stored server makes the worker resolve one through GIS. The port
					// falls back to 443 when none is stored.
					server_address = this.settings.getString("server", "");
					server_port = this.settings.getInt("port", 443);
					this.t = new Thread() {
						public void run() {
							if (server_address.equals("")) {
								GIS gis = new GIS();
								String address = gis.getServer(login);
								// Double quotes are stripped, so a quoted reply of abc:8443 is
								// read the same as a bare one.
								address = address.replaceAll("\"", "");
								// The literal reply NOINTERNET maps to the NOINTERNET code, which
								// locks the buttons in run().
								if (address.equals("NOINTERNET")) {
									getInstance().setErrorType(NOINTERNET);
									getInstance().handler.post(
											getInstance());
									return;
								} else if (address == null
										|| address.equals("")) {
									getInstance().setErrorType(PASSLOGIN);
									getInstance().handler.post(
											getInstance());
									return;
								}
								// address is either "host:port" or a bare value
								if (address.contains(":")) {
									server_address = address.substring(0,
											address.indexOf(":"));
									server_port = Integer.parseInt(address
											.substring(address
													.indexOf(":") + 1));
								} else {
									server_address = "server.vendor.example";
								}
							}
							Transport.getInstance().startLogin(server_address,
									server_port, login, password_md5);
						}
					};
					this.t.start();
				}
			}
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the worker if one exists, stops the Transport service and re-enables the form
		// before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				t.stop();
			} catch (Exception e) {
			}
			stopService(new Intent(this, Transport.class));
			signinB.setEnabled(true);
			registerB.setEnabled(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	public static Login getInstance() {
		return ourInstance;
	}

	/**
	 * Only one error dialog is kept at a time: any previous one is cancelled before the new one is
	 * built.
	 */
	public void showErrorDialog(String text) {
		try {
			this.alert.cancel();
		} catch (Exception e) {
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(text)
				.setIcon(R.drawable.icon)
				.setTitle(getResources().getString(R.string.error))
				.setCancelable(false)
				.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							// The dialog is not cancelable, so OK is the only way out. It
							// re-enables the form and ends the attempt.
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								signinB.setEnabled(true);
								registerB.setEnabled(true);
								loggingIn = false;
							}
						});
		this.alert = builder.create();
		try {
			this.alert.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on the main thread after a post to handler and acts on errorType. Only PASSLOGIN and
	 * NOINTERNET dismiss the progress dialog here.
	 */
	public void run() {
		switch (this.errorType) {
		case PASSLOGIN:
			loggingIn = false;
			pd.dismiss();
			showErrorDialog(getResources().getString(R.string.error1));
			break;
		case SERVERPORT:
			loggingIn = false;
			showErrorDialog(getResources().getString(R.string.error2));
			break;
		case SOMETHING:
			loggingIn = false;
			showErrorDialog(getResources().getString(R.string.error4));
			break;
		// NOINTERNET shows the same text as SOMETHING and sets blocked, locking both buttons until
		// INTERNET_OK unlocks them.
		case NOINTERNET:
			showErrorDialog(getResources().getString(R.string.error4));
			blocked = true;
			pd.dismiss();
			signinB.setEnabled(false);
			registerB.setEnabled(false);
			break;
		case INTERNET_OK:
			blocked = false;
			signinB.setEnabled(true);
			registerB.setEnabled(true);
			break;
		case NO_RIGHTS:
			loggingIn = false;
			showErrorDialog(getResources().getString(R.string.error5));
			break;
		case LICENCE_EXPIRED:
			loggingIn = false;
			showErrorDialog(getResources().getString(R.string.error6));
			break;
		case LOGGED_OUT_REMOTELY:
			loggingIn = false;
			showErrorDialog(getResources().getString(R.string.error7));
			break;
		case DISABLE_CONTROLS:
			signinB.setEnabled(false);
			registerB.setEnabled(false);
			break;
		case MAX_OPERATORS:
			showErrorDialog(getResources().getString(R.string.error8));
			break;
		// Both connection codes are forwarded to Main's handler. If Main has no instance, the
		// exception is swallowed and nothing happens.
		case CONNECTION_LOST:
			try {
				Main.getInstance().handler.post(Main.getInstance());
			} catch (Exception e) {
			}
			break;
		case CONNECTION_RESTORED:
			try {
				Main.getInstance().handler.post(Main.getInstance());
			} catch (Exception e) {
			}
			break;
		}
	}

	public void setErrorType(int type) {
		this.errorType = type;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ID_SERVER, 0, R.string.menu_server);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ID_SERVER:
			startActivity(new Intent(this, Settings.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fills the fields from preferences. A stored password also ticks the save box, and empty
	 * stored values leave the fields unchanged.
	 */
	public void refreshLogin() {
		String pass = this.settings.getString("password", "");
		if (!pass.equals("")) {
			savePassCB.setChecked(true);
			passwordET.setText(pass);
		}
		String login = this.settings.getString("login", "");
		if (!login.equals(""))
			loginET.setText(login);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		this.refreshLogin();
	}

	/**
	 * Handles the keyboard action on the password field. It returns true for the key-down of an
	 * Enter event even when a disabled button prevented the login.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// If triggered by an enter key, this is the event; otherwise, this is
		// set to null.
		if (event != null) {
			// If this is an ACTION_DOWN, eat the event and return true.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (signinB.isEnabled())
					login();
				return true;
			}

		}
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Only the blocked flag and whether the progress dialog was showing survive re-creation.
		savedInstanceState.putBoolean("blocked", blocked);
		if (pd != null)
			savedInstanceState.putBoolean("progress", pd.isShowing());
		else
			savedInstanceState.putBoolean("progress", false);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		blocked = savedInstanceState.getBoolean("blocked");
		if (blocked) {
			signinB.setEnabled(false);
			registerB.setEnabled(false);
		}
		// The re-created dialog's cancel only closes the Transport connection. It leaves loggingIn
		// and the buttons unchanged.
		if (savedInstanceState.getBoolean("progress"))
			pd = ProgressDialog
					.show(this,
							"",
							"Logging in. Please wait...",
							true,
							true,
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									Transport.getInstance().closeConnection();
								}
							});
	}

	@Override
	public void onDestroy() {
		try {
			NotificationService.getInstance().clearNotifications();
		} catch (NullPointerException e) {
		}
		super.onDestroy();
	}

	public void setLoggingIn(boolean loggingIn) {
		this.loggingIn = loggingIn;
	}

}
