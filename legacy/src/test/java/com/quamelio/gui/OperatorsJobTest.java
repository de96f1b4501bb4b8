/*
 * Drives the Operators tab of Main against the chat server that LegacyRun holds, while Bob's
 * account is logged in from a second client, an OtherOperator. start() registers both accounts,
 * connects Bob with the MD5 of his password, launches the app, logs Anna in, takes the Main
 * activity that login opens and selects tab index 1. The tests then poll the Operators window
 * through LegacyRun.waitFor. They make Bob act with bob.send and read what he received with
 * bob.last. stop() closes Bob's client before the run.
 */
package com.quamelio.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;

import com.quamelio.LegacyRun;
import com.quamelio.OtherOperator;
import com.quamelio.R;
import com.quamelio.tools.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.legacyserver.LegacyChatServer;

/**
 * The operators tab against the chat server stand-in, with a second operator at another client.
 */
@RunWith(RobolectricTestRunner.class)
public class OperatorsJobTest {

    private LegacyRun run;
    /**
     * Bob's record on the server; the tests read its liveChatId and contactId from it, and set its
     * avatar.
     */
    private LegacyChatServer.Operator bobAccount;
    private OtherOperator bob;
    private Main main;

    @Before
    public void start() throws Exception {
        run = new LegacyRun();
        run.server.addOperator("anna@example.com", "secret1", "Anna Smith");
        bobAccount = run.server.addOperator("bob@example.com", "secret2", "Bob Jones");
        // The server account takes the plain password, but the client logs in with its MD5 hash.
        bob = new OtherOperator(run.server.port(), "bob@example.com", MD5.computeMD5("secret2"));
        run.launch();
        run.logIn("anna@example.com", "secret1");
        // Main only exists once logIn has succeeded, so this must come after it.
        main = LegacyRun.started(Main.class);
        main.getTabHost().setCurrentTab(1);
    }

    @After
    public void stop() throws Exception {
        bob.close();
        run.close();
    }

    private View operatorsTab() {
        return Operators.getInstance().getWindow().getDecorView();
    }

    /**
     * Passes only when the heading is shown and "Bob Jones" is the very next text; for example
     * ["Away", "Bob Jones", "At lunch"] passes for "Away", but a screen with Bob under "Available"
     * does not. A missing heading gives index -1, which fails the first check.
     */
    private void waitForSection(String section) {
        LegacyRun.waitFor(section, () -> {
            List<String> screen = LegacyRun.screen(operatorsTab());
            return screen.indexOf(section) >= 0 && screen.indexOf("Bob Jones") == screen.indexOf(section) + 1;
        });
    }

    @Test
    public void sectionsFollowTheOtherOperatorsStatus() throws Exception {
        waitForSection("Available");
        bob.send("IWCS0009C", "$", "1", "At lunch", "0", "0");
        waitForSection("Away");
        assertTrue(LegacyRun.screen(operatorsTab()).contains("At lunch"));
        // The test expects closing Bob's connection to move his row under Offline; stop() closes
        // the client again afterwards.
        bob.close();
        waitForSection("Offline");
    }

    @Test
    public void chatWithTheOtherOperator() {
        waitForSection("Available");
        LegacyRun.tap(operatorsTab(), "Bob Jones");
        Conversation conversation = LegacyRun.started(Conversation.class);
        ((EditText) conversation.findViewById(R.id.messageET)).setText("Hi Bob");
        conversation.findViewById(R.id.sendButton).performClick();
        // The message may not have arrived yet, so the wait checks for null first; field 2 of that
        // message holds the text that was typed.
        LegacyRun.waitFor("Bob gets it", () -> bob.last("IWCS0006R") != null);
        assertEquals("Hi Bob", bob.last("IWCS0006R")[2]);

        // Field 4 of Bob's received message is echoed back as he answers, together with his
        // liveChatId.
        bob.send("IWCS0010C", bobAccount.liveChatId, bob.last("IWCS0006R")[4], "Hi Anna", "0");
        LegacyRun.waitFor("the answer", () -> LegacyRun.screen(conversation.getWindow().getDecorView()).contains("Hi Anna"));
        assertTrue(LegacyRun.screen(conversation.getWindow().getDecorView()).contains("Hi Bob"));
    }

    @Test
    public void detailsShowTheOperatorWithAvatar() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // The 6x4 PNG is set before the list loads, so the server already has it when details are
        // asked for.
        bobAccount.avatar = png.toByteArray();
        waitForSection("Available");
        // Climbs from the name's view through its parents until one contains the moreIcon, which
        // is the row that holds the name.
        View row = (View) LegacyRun.find(operatorsTab(), "Bob Jones").getParent();
        while (row.findViewById(R.id.moreIcon) == null)
            row = (View) row.getParent();
        row.findViewById(R.id.moreIcon).performClick();
        OperatorDetails details = LegacyRun.started(OperatorDetails.class);
        System.out.println("Operator details: " + LegacyRun.screen(details.getWindow().getDecorView()));
        assertTrue(LegacyRun.screen(details.getWindow().getDecorView()).contains("bob@example.com"));
        View avatar = details.findViewById(R.id.operatorAvatar);
        // The app is expected to store the served bytes unchanged under contactId plus ".jpg",
        // even though they are PNG data.
        File saved = new File(main.getFilesDir(), bobAccount.contactId + ".jpg");
        // A bitmap width of 6 shows that the avatar on screen is the image made above.
        LegacyRun.waitFor("avatar", () -> saved.exists() && ((BitmapDrawable) avatar.getBackground()).getBitmap().getWidth() == 6);
        assertArrayEquals(bobAccount.avatar, Files.readAllBytes(saved.toPath()));
    }
}
