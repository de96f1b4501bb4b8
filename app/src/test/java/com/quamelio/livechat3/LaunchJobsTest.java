package com.quamelio.livechat3;

import static org.junit.Assert.assertEquals;

import com.quamelio.lc2.livechat2.ui.activities.MainActivityImpl;
import com.quamelio.livechat3.api.LC3ApplicationRepoImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The launcher's ways into LC2 against the stand-ins: a token handed over, a stored token, legacy
 * credentials, and the login errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LaunchJobsTest {

    private Lc2Run run;

    @Before
    public void start() throws Exception {
        run = new Lc2Run();
    }

    @After
    public void stop() throws Exception {
        run.close();
    }

    @Test
    public void aTokenFromTheSmartClientLogsIntoTheMainTabs() {
        run.launchWithToken(run.ann.token);
        MainActivityImpl main = run.started(MainActivityImpl.class);
        Lc2Run.waitForOnScreen(main, "Chats");
        System.out.println("Main tabs: " + Lc2Run.screen(main.getWindow().getDecorView()));
        assertEquals(2, LC3ApplicationRepoImpl.getInstance().getLiveChatVersion());
        assertEquals("ann@example.com", LC3ApplicationRepoImpl.getInstance().getRememberedAgentEmail());
    }
}
