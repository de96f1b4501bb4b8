/*
 * Checks two things the gateway can do to a logged-in session: force a log out, and ask the
 * program to connect again. start() builds a fresh Lc2Run and logs in through it, keeping the main
 * activity. stop() closes the run after each test. The log-out test then relaunches the program
 * from the launcher intent to see what the next start shows.
 */
package com.quamelio.lc2.livechat2.jobs;

import com.quamelio.R;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.ui.activities.ConversationActivity;
import com.quamelio.lc2.livechat2.ui.activities.MainActivityImpl;
import com.quamelio.livechat3.AppStart;
import com.quamelio.livechat3.Lc2Run;
import com.quamelio.livechat3.MainDispatcherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.lc2server.Lc2Server;

/**
 * The session after logging in through the launcher: the gateway logs the agent out, or asks the
 * program to connect again.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    private Lc2Run run;
    private MainActivityImpl main;

    @Before
    public void start() throws Exception {
        run = new Lc2Run();
        main = run.logIn();
    }

    @After
    public void stop() throws Exception {
        run.close();
    }

    @Test
    public void aForcedLogOutClosesTheScreensAndTheNextStartShowsTheRememberedAgent() throws Exception {
        Lc2Server.Visitor alice = run.server.visitorArrives("Alice", "http://shop.example/");
        run.server.visitorStartsChat(alice.id);
        // A chat is opened first so the forced log out can be seen to close a screen stacked above
        // the main tabs, not only the tabs.
        Lc2Run.waitForOnScreen(main, "Alice");
        Lc2Run.tap(main.getWindow().getDecorView(), "Alice");
        ConversationActivity chat = run.started(ConversationActivity.class);
        run.server.logOut(run.ann);
        Lc2Run.waitFor("the conversation closed", chat::isFinishing);
        Lc2Run.waitFor("the main tabs behind it closed", main::isFinishing);
        // The repository's logged-in flag is checked only after both screens are gone.
        Lc2Run.waitFor("logged out", () -> !ApplicationStatusRepo.INSTANCE.isLoggedIn());

        // After the relaunch, the launcher is expected to show Ann's login, so the agent is
        // remembered across a forced log out.
        run.relaunch();
        MainDispatcherActivity dispatcher = run.launch(AppStart.launcherIntent());
        Lc2Run.waitForOnScreen(dispatcher, "ann@example.com");
        System.out.println("Launcher after the forced log out: " + Lc2Run.screen(dispatcher.getWindow().getDecorView()));
    }

    @Test
    public void askedToReconnectTheProgramLogsInAgainAndKeepsWorking() {
        run.server.askToReconnect();
        // The login counter reaches 2: one login from start(), one from the reconnect.
        Lc2Run.waitFor("a second login", () -> run.ann.logins == 2);
        // A new visitor and message after the reconnect show that events reach the program over
        // the new connection.
        Lc2Server.Visitor alice = run.server.visitorArrives("Alice", "http://shop.example/");
        run.server.visitorStartsChat(alice.id);
        run.server.visitorSays(alice.id, "Still there?");
        Lc2Run.waitForOnScreen(main, "Alice", "Still there?");
        // The old connection's close reaches the gateway on its own time.
        Lc2Run.waitFor("the old connection closed", () -> run.ann.sessionCount() == 1);
    }
}
