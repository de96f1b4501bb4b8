package com.quamelio.gui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quamelio.R;

public class Settings extends Activity implements View.OnClickListener {

	public static final String PREFS_NAME = "LcPrefs";
	private EditText serverET;
	private EditText portET;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings);
		final Button back = (Button) this.findViewById(R.id.backToLoginButton);
		final Button save = (Button) this.findViewById(R.id.createButton);
		final Button def = (Button) this.findViewById(R.id.defaultButton);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		def.setOnClickListener(this);
		this.serverET = (EditText) this.findViewById(R.id.settings_server);
		this.portET = (EditText) this.findViewById(R.id.settings_port);
		this.settings = this.getSharedPreferences(Settings.PREFS_NAME, 0);
		final String server = this.settings.getString("server", "");
		if (!server.equals("")) {
			this.serverET.setText(server);
		} else {
			this.serverET.setText("");
		}

		final int port = this.settings.getInt("port", 0);
		if (port != '\u0000') {
			this.portET.setText(port + "");
		} else {
			this.portET.setText("");
		}
	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {

			case R.id.createButton:
				if (this.portET.getText().toString().equals("")
						|| this.serverET.getText().toString().equals("")) {

				}

				this.editor = this.settings.edit();
				try {
					this.editor.putInt("port",
							Integer.parseInt(this.portET.getText().toString()));
				} catch (final NumberFormatException e) {
					this.editor.putInt("port", 443);
				}
				this.editor.putString("server", this.serverET.getText().toString());
				this.editor.commit();
				this.finish();
				break;

			case R.id.backToLoginButton:
				this.finish();
				break;

			case R.id.defaultButton:
				this.portET.setText("");
				this.serverET.setText("");
				break;
		}
	}
}
