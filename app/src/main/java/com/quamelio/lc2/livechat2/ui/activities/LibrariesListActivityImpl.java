/*
 * Shows a bundled HTML page in a WebView. displayContent builds it from onCreate, and the action
 * bar gets an up arrow that LcActivity maps to back.
 */
package com.quamelio.lc2.livechat2.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;

import com.quamelio.lc2.R;

public class LibrariesListActivityImpl extends LcActivity {

    private static final String LIBS_DOC_FILENAME = "doc_libraries";
    private WebView webView;

    @Override
    protected void displayContent() {
        setContentView(R.layout.activity_libraries_list);
        webView =  findViewById(R.id.libraries_list_webview);
        loadLibrariesDocument();
    }

    public void loadLibrariesDocument() {
        // Loads assets/doc_libraries.html from the APK; webView must already be set by
        // displayContent.
        webView.loadUrl("file:///android_asset/" + LIBS_DOC_FILENAME + ".html");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setActionBarUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }
}
