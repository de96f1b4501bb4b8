/*
 * Checks the Login, Registration and Settings activities with Robolectric, before any login. Input
 * errors are read back from EditText.getError, and the settings from the SharedPreferences named
 * Login.PREFS_NAME. Only registration touches the network, and its lookup address points at a
 * closed local port.
 */
package com.quamelio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.quamelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The checks the screens make before any connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenChecksTest {

    /**
     * Gives the error text set on the field, or null when none is set, so the result can be
     * compared directly with a string resource.
     */
    private static String error(android.app.Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginAndPasswordMustNotBeEmpty() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // With both fields empty, login() returns false and only the login field's error is
        // checked.
        assertFalse(login.login());
        assertEquals(login.getString(R.string.empty), error(login, R.id.login));

        type(login, R.id.login, "op@example.com");
        assertFalse(login.login());
        // Once the login field is filled in, the empty-field error is expected on the password
        // field instead.
        assertEquals(login.getString(R.string.empty), error(login, R.id.password));
        // The failed checks must not leave the activity marked as logging in.
        assertFalse(login.loggingIn);
    }

    @Test
    public void registrationChecksMailPasswordAndName() {
        // the server lookup answers nothing here: a closed port on this machine
        RuntimeEnvironment.getApplication().getSharedPreferences(Login.PREFS_NAME, 0).edit()
                .putString("gis", "http://127.0.0.1:9/").commit();
        Robolectric.buildActivity(Login.class).setup();
        Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
        // Each field is wrong in its own way: the mail has no valid form, the password is "abcd",
        // the repeat differs in its last letter and the full name is left empty. Each field is
        // expected to get its own error.
        type(registration, R.id.emailEditTextReg, "not-a-mail");
        type(registration, R.id.passwordEditTextReg, "abcd");
        type(registration, R.id.repeatPasswordEditTextReg, "abce");
        registration.findViewById(R.id.createButton).performClick();

        assertEquals(registration.getString(R.string.emailError), error(registration, R.id.emailEditTextReg));
        assertEquals(registration.getString(R.string.passwordError2), error(registration, R.id.passwordEditTextReg));
        assertEquals(registration.getString(R.string.passwordError), error(registration, R.id.repeatPasswordEditTextReg));
        assertEquals(registration.getString(R.string.empty), error(registration, R.id.fullNameEditTextReg));

    }

    @Test
    public void settingsSaveServerAndPort() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // The port is typed as text but is expected to be stored as an int.
        type(settings, R.id.settings_server, "chat.example.com");
        type(settings, R.id.settings_port, "8443");
        settings.findViewById(R.id.createButton).performClick();
        SharedPreferences prefs = settings.getSharedPreferences(Login.PREFS_NAME, 0);
        assertEquals("chat.example.com", prefs.getString("server", ""));
        assertEquals(8443, prefs.getInt("port", 0));
        // A successful save closes the activity.
        assertTrue(settings.isFinishing());

        // A new Settings activity is expected to show the saved server again.
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("chat.example.com", ((EditText) settings.findViewById(R.id.settings_server)).getText().toString());
        type(settings, R.id.settings_port, "no port");
        settings.findViewById(R.id.createButton).performClick();
        // A port that is not a number is expected to be stored as 443.
        assertEquals(443, prefs.getInt("port", 0));
    }
}
