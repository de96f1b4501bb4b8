/*
 * Exercises the configuration screen that chooses which address the main screen opens. Each test
 * clicks a button, and opened() checks that the config activity finished, then opens the started
 * intent with Page to read the URL it loads. The staging address is static and is replaced before
 * the screen is built, so a staging click leads to a local address.
 */
package com.quamelio.smartclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.quamelio.livechat3.AppStart;
import com.quamelio.livechat3.api.retorfit.AccountsClient;
import com.quamelio.smartclient.ui.presetners.ConfigPresenterImpl;
import com.quamelio.smartclient.ui.views.ConfigActivityImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The config screen opens SmartClient on the staging address (labs takes the same path) or a typed
 * address, and ignores text that is no URL.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigScreenTest {

    private ConfigActivityImpl config;

    @Before
    public void openConfig() throws Exception {
        AccountsClient.accountsUrl = "http://127.0.0.1:8089";
        ConfigPresenterImpl.STAGING_URL = "http://127.0.0.1:8091";
        AppStart.relaunch();
        config = Robolectric.buildActivity(ConfigActivityImpl.class).setup().get();
    }

    /**
     * Fails unless the click both started the next screen and finished this one. The intent is
     * then opened as the main screen would open it.
     */
    private String opened() {
        Intent next = AppStart.started();
        assertTrue(config.isFinishing());
        return Page.open(next).url();
    }

    @Test
    public void stagingOpens() {
        config.findViewById(R.id.staging).performClick();
        assertEquals("http://127.0.0.1:8091", opened());
    }

    @Test
    public void typedUrlOpens() {
        ((EditText) config.findViewById(R.id.custom_edit)).setText("http://127.0.0.1:8093/app");
        config.findViewById(R.id.custom).performClick();
        assertEquals("http://127.0.0.1:8093/app", opened());
    }

    @Test
    public void textThatIsNoUrlIsIgnored() {
        ((EditText) config.findViewById(R.id.custom_edit)).setText("not a url");
        config.findViewById(R.id.custom).performClick();
        // Text that does not parse as a URL starts nothing, so AppStart.started gives null and the
        // screen stays open.
        assertNull(AppStart.started());
        assertFalse(config.isFinishing());
    }
}
