/*
 * Plays the WebView's part in a file upload. The test calls the chrome client's onShowFileChooser
 * itself, with a callback that records the Uri array, then answers the picker activity through
 * Robolectric's shadow. A picked file's bytes must reach the callback unchanged, and a cancelled
 * pick must answer the callback with null.
 */
package com.quamelio.smartclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quamelio.livechat3.api.retorfit.AccountsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A file the user picks for the page's upload field reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {

    @Test
    public void pickedFileReachesThePage() throws Exception {
        AccountsClient.accountsUrl = "http://127.0.0.1:8089";
        Page page = Page.launch();
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        // Only getAcceptTypes varies between picks; the other parameters come from the
        // FileChooserParams helper below.
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, chosen::set, new FileChooserParams() {
            @Override
            public String[] getAcceptTypes() {
                return new String[]{"text/plain"};
            }
        });
        // The picker intent's type comes from the single accepted MIME type.
        ShadowActivity.IntentForResult picker = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals("text/plain", picker.intent.getType());

        // A real file in the cache directory gives the result a file Uri whose contents can be
        // compared after the app hands it on.
        File file = new File(page.activity.getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "visitor notes".getBytes("UTF-8"));
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The callback can arrive after later main-looper work, so the test polls instead of
        // checking once. await gives up after 200 tries of 25 ms, about five seconds, and the
        // length check then fails.
        Page.await(() -> chosen.get() != null);
        assertEquals(1, chosen.get().length);
        // Contents are compared rather than the Uri, so the check holds whatever path the app
        // hands on.
        assertArrayEquals("visitor notes".getBytes("UTF-8"), Files.readAllBytes(new File(chosen.get()[0].getPath()).toPath()));

        // a cancelled pick answers the page's field with no file
        AtomicBoolean cancelled = new AtomicBoolean();
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, uris -> cancelled.set(uris == null), new FileChooserParams() {
            @Override
            public String[] getAcceptTypes() {
                return new String[]{"text/plain"};
            }
        });
        picker = shadowOf(page.activity).getNextStartedActivityForResult();
        // A cancelled result carries no data intent.
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        Page.await(cancelled::get);
        assertTrue(cancelled.get());
    }

    /** What the page's upload field asks for. */
    private abstract static class FileChooserParams extends WebChromeClient.FileChooserParams {
        /**
         * These are fixed answers for a single-file pick with no capture, title or filename hint.
         * createIntent returns null, yet the picker the test checks still carries the accepted
         * type, so that intent is built by the app rather than taken from these parameters.
         */
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return null;
        }
    }
}
