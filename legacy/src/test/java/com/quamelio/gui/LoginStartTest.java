package com.quamelio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quamelio.LegacyRun;
import com.quamelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The program's start: the chat server stand-in, then the manifest's application and launcher.
 * README's start command runs this test, which prints what the launcher's screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStartTest {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        LegacyRun run = new LegacyRun();
        Login login = run.launch();
        List<String> texts = LegacyRun.screen(login.getWindow().getDecorView());
        System.out.println("Login screen: " + texts);

        assertTrue(login.getApplication() instanceof LcApplication);
        for (int id : new int[] { R.id.login, R.id.password, R.id.save_password, R.id.signin, R.id.register })
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        assertTrue(texts.contains(login.getString(R.string.sign_in)));
        assertTrue(texts.contains(login.getString(R.string.register)));
        run.close();
    }
}
