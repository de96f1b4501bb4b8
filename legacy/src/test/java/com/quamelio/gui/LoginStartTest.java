package com.quamelio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quamelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's start: the manifest's application and launcher. README's start command runs this
 * test, which prints what the launcher's screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStartTest {

    /** The texts of the visible views, an empty field by its hint. */
    static List<String> screen(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0)
                texts.add((view instanceof EditText ? "[" + text + "]" : text).toString());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    @Test
    public void launcherShowsTheLoginScreen() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        List<String> texts = screen(login);
        System.out.println("Login screen: " + texts);

        assertTrue(login.getApplication() instanceof LcApplication);
        for (int id : new int[] { R.id.login, R.id.password, R.id.save_password, R.id.signin, R.id.register })
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        assertTrue(texts.contains(login.getString(R.string.sign_in)));
        assertTrue(texts.contains(login.getString(R.string.register)));
    }
}
