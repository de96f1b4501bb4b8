package com.quamelio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quamelio.LegacyRun;
import com.quamelio.model.MyProfileModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging in against the chat server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private LegacyRun run;

    @Before
    public void start() throws Exception {
        run = new LegacyRun();
        run.server.addOperator("anna@example.com", "secret1", "Anna Smith");
        run.server.addOperator("bob@example.com", "secret2", "Bob Jones");
        run.launch();
    }

    @After
    public void stop() throws Exception {
        run.close();
    }

    @Test
    public void goodPasswordOpensTheMainScreen() {
        run.logIn("anna@example.com", "secret1");
        Main main = LegacyRun.started(Main.class);
        System.out.println("Main screen: " + LegacyRun.screen(main.getWindow().getDecorView()));
        assertEquals("Anna", MyProfileModel.getInstance().getNick());
        assertTrue(LegacyRun.screen(main.getWindow().getDecorView()).contains("Visitors"));
    }
}
