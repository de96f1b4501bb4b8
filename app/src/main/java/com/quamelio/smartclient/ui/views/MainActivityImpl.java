/*
 * Hosts the web app in a WebView and connects it to native features: push messages, FCM token
 * refreshes, file picking, Google sign-in, a support chat window, cookies and the status bar
 * colour. Messages to the page go through sendMessageToWebApp, which returns a cold Observable
 * that evaluates JavaScript only when subscribed. Calls from the page arrive through the
 * WebAppInterface registered in onCreate and land on the WebAppCallback methods here. The
 * presenter from initializePresenter is driven by onLoad and onNewIntent. Broadcast receivers are
 * registered only between onResume and onPause. filePathCallback is shared by the chooser in
 * UIClient, onActivityResult and the picker callbacks.
 */
package com.quamelio.smartclient.ui.views;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;
import com.quamelio.smartclient.R;
import com.quamelio.smartclient.SmartClientApplication;
import com.quamelio.smartclient.api.GoogleSignInManager;
import com.quamelio.smartclient.api.StringUtil;
import com.quamelio.smartclient.api.js.WebAppCallback;
import com.quamelio.smartclient.api.js.models.AppVersionInfoModel;
import com.quamelio.smartclient.api.js.models.PushNotificationReceived;
import com.quamelio.smartclient.api.js.models.PushNotificationSettingModel;
import com.quamelio.smartclient.api.js.models.SupportChatMessageReceivedModel;
import com.quamelio.smartclient.api.js.models.SupportChatWindowConfigModel;
import com.quamelio.smartclient.api.js.models.UserInfoModel;
import com.quamelio.smartclient.api.jsbridge.BridgeWebViewClient;
import com.quamelio.smartclient.api.jsbridge.WebAppInterface;
import com.quamelio.smartclient.api.repos.ApplicationRepo;
import com.quamelio.smartclient.api.rx.Rx;
import com.quamelio.smartclient.helpers.SystemHelper;
import com.quamelio.smartclient.ui.presetners.MainActivityPresenterImpl;
import com.quamelio.smartclient.ui.presetners.interfaces.MainActivityPresenter;
import com.quamelio.smartclient.ui.views.interfaces.MainActivity;
import com.livechatinc.inappchat.ChatWindowConfiguration;
import com.livechatinc.inappchat.ChatWindowView;
import com.livechatinc.inappchat.model.NewMessageModel;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import logging.util.Logger;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MainActivityImpl extends BaseActivityImpl<MainActivityPresenter>
        implements MainActivity, WebAppCallback, FilePickerCallback {
    /**
     * Extra key that fcmTokenRefreshedBroadcastReceiver reads the new token from; if the extra is
     * absent, a null token is passed on.
     */
    public static final String FCM_TOKEN_KEY = "keyFCMToken";
    /**
     * These actions back the two static filters below, and the receivers that use them are
     * registered with LocalBroadcastManager only while the activity is resumed.
     */
    public static final String ACTION_PUSH_RECEIVED = "com.quamelio.smartclient.ACTION.PUSH_RECEIVED";
    public static final String ACTION_FCM_TOKEN_REFRESHED = "com.quamelio.smartclient.ACTION.TOKEN_REFRESHED";

    /**
     * Request code for the Play services error dialog in onGoogleAccountsRedirectDetected;
     * onActivityResult has no branch of its own for it.
     */
    private static final int REQUEST_CODE_PLAY_SERVICES_ERROR_DIALOG = 108;

    /**
     * Appended to the WebView's default user agent in onCreate, so the page sees the app tag and
     * version after the normal agent text.
     */
    private static final String USER_AGENT_SUFFIX = " LiveChat_Android_App/3.2.11.0";
    private static final IntentFilter INTENT_FILTER_PUSH_RECEIVED = new IntentFilter(ACTION_PUSH_RECEIVED);
    private static final IntentFilter INTENT_FILTER_FCM_TOKEN_REFRESHED = new IntentFilter(ACTION_FCM_TOKEN_REFRESHED);

    WebView webView;
    View progressBar;

    private ChatWindowView chatWindow;
    private ConnectionErrorView connectionErrorView;

    private SystemBarTintManager tintManager;
    private BridgeWebViewClient webViewClient;

    /**
     * Pending answer to the page's file input. It is set in onShowFileChooser, and each path that
     * answers it (cancel, picker error, file chosen, no picker app) sets it back to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private FilePicker filePicker;
    private GoogleSignInManager googleSignInManager;

    /**
     * Non-null while a back request to the web app awaits its reply; onBackPressed sends no new
     * request while it is set.
     */
    private Subscription onBackPressedSubscription;
    /**
     * True between onStart and onStop; the back timeout path reads it so that default back
     * handling does not run once the activity is no longer visible.
     */
    private boolean activityRunning;

    private BroadcastReceiver pushMessageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // subscribe() is required because the Observable is cold: without it the JavaScript is
            // never evaluated. Pushes received this way are reported with fromBackground false.
            onPushNotificationReceived(intent.getExtras(), false)
                    .subscribe();
        }
    };

    private BroadcastReceiver fcmTokenRefreshedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields null, which checkPushMessagesSettingsStatus hands unchanged
            // to the presenter.
            String fcmToken = intent.hasExtra(FCM_TOKEN_KEY) ? intent.getStringExtra(FCM_TOKEN_KEY) : null;
            checkPushMessagesSettingsStatus(fcmToken);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.sc_activity_main;
    }

    @Override
    public MainActivityPresenter initializePresenter() {
        return new MainActivityPresenterImpl(ApplicationRepo.getInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // block mobile rotation
        if (!SystemHelper.isTablet(this)) {
            //noinspection ResourceType
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // translucent status bar on kitkat+ devices
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // The translucent flag lets the page draw under the status bar, and
            // SystemBarTintManager then paints the colour behind it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The tint manager must exist before updateStatusColor(int) runs a few lines below,
        // because that method uses it directly.
        tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);

        // init views
        updateStatusColor(ContextCompat.getColor(this, R.color.dark_blue));
        webView = (WebView) findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress);
        connectionErrorView = (ConnectionErrorView) findViewById(R.id.connection_error_view);
        // The reload button reloads the page and hides the error view at once; if loading fails
        // again, showNoInternetConnectionView(true) must be called again to bring the view back.
        connectionErrorView.setOnReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refresh webview
                webView.reload();
                showNoInternetConnectionView(false);
            }
        });


        chatWindow = (ChatWindowView) findViewById(R.id.support_chat_window);

        // configure WebView
        webViewClient = new BridgeWebViewClient(webView);
        // The client is also kept in a field so that onSignedOut can notify it before the activity
        // finishes.
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + USER_AGENT_SUFFIX);
        if (Build.VERSION.SDK_INT >= 17) {
            // From API 17 media in the page can start playing without a tap; older versions lack
            // this setting.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        Logger.log("user agent: " + webView.getSettings().getUserAgentString());
        // Enabling javascript interactions
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new UIClient(webView));
        // Exposes WebAppInterface to the page as window.WebViewJavascriptBridge; its calls reach
        // the WebAppCallback methods here on the WebView's bridge thread, not the UI thread.
        webView.addJavascriptInterface(new WebAppInterface(this), "WebViewJavascriptBridge");
        // Used later by onGoogleAccountsRedirectDetected and onActivityResult. After this the
        // presenter's onLoad gets the launch extras, or null when there is no intent.
        googleSignInManager = new GoogleSignInManager(this);

        // initialize with the intent extras
        getPresenter().onLoad(getIntent() != null ? getIntent().getExtras() : null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityRunning = false;
    }

    @Override
    public void onBackPressed() {
        // The chat window gets the first chance at the back press; if it returns true it has
        // consumed the press and the web app is not asked.
        if (chatWindow == null || !chatWindow.onBackPressed()) {
            // Only one back request goes to the web app at a time. Further presses are ignored
            // until the success or error path clears this field.
            if (onBackPressedSubscription == null) {
                // The page gets one second to answer, and the result is observed on the main
                // thread because super.onBackPressed must run there. For example, a reply of
                // "true" keeps the activity open, while "null" or a Java null falls back to
                // default back handling.
                onBackPressedSubscription = sendMessageToWebApp(WebAppInterface.formatWebAppMessage("onBackPressed", null))
                        .timeout(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                                       @Override
                                       public void call(String returnData) {
                                           Logger.log("backpressed return: " + returnData);
                                           onBackPressedSubscription = null;
                                           // evaluateJavascript returns the string "null" when the
                                           // page's handler gives null or undefined, and the
                                           // pre-KitKat path emits a Java null, so both count as
                                           // unhandled.
                                           if (returnData == null || "null".equals(returnData)) {
                                               // default back handling
                                               MainActivityImpl.super.onBackPressed();
                                           }
                                       }
                                   },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {
                                        Logger.log("error: " + e.toString());
                                        onBackPressedSubscription = null;
                                        // Only a timeout falls back to default back, and only
                                        // while the activity is started; any other error keeps the
                                        // activity open.
                                        if (e instanceof TimeoutException && activityRunning) {
                                            // default back handling
                                            MainActivityImpl.super.onBackPressed();
                                        }
                                    }
                                });
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, but only the down event calls
        // onBackPressed, so one press sends one request and the system never handles the key
        // itself.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // notify web app that it lost focus
        notifyWebAppOnVisibilityChange(false);
        // While paused the receivers are unregistered, so local push or token broadcasts sent in
        // that time never reach this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushMessageBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fcmTokenRefreshedBroadcastReceiver);

        // pauseTimers affects every WebView in the process, not only this one; onResume undoes it
        // with resumeTimers.
        webView.pauseTimers();
        webView.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The presenter is only called once onCreate has set up the WebView. setIntent is not
        // called, so getIntent still returns the launch intent, and reloadAccounts keeps using the
        // original extras.
        if (webView != null) {
            getPresenter().onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // notify web app that it gained focus
        notifyWebAppOnVisibilityChange(true);


        // These registrations pair with the unregister calls in onPause, so each receiver is
        // registered once per resume.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushMessageBroadcastReceiver, INTENT_FILTER_PUSH_RECEIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(fcmTokenRefreshedBroadcastReceiver, INTENT_FILTER_FCM_TOKEN_REFRESHED);

        webView.resumeTimers();
        webView.onResume();
    }

    private void notifyWebAppOnVisibilityChange(boolean isOnTop) {
        // For example, isOnTop true loads "javascript:window.dispatchEvent(new Event('focus'))".
        // Locale.ENGLISH keeps the formatting independent of the device locale.
        loadUrl(String.format(Locale.ENGLISH, "javascript:window.dispatchEvent(new Event('%s'))", (isOnTop ? "focus" : "blur")));
    }

    /**
     * A picker failure answers the page's file input with null, so the page can open the chooser
     * again.
     */
    @Override
    public void onError(String error) {
        // reset file path and inform webapp
        filePathCallback.onReceiveValue(null);
        filePathCallback = null;
    }

    /**
     * Only the first chosen file is passed on, as a one-element array built from its query URI.
     */
    @Override
    public void onFilesChosen(List<ChosenFile> files) {
        // pick only the first file
        if (files.size() > 0) {
            filePathCallback.onReceiveValue(new Uri[]{Uri.parse(files.get(0).getQueryUri())});
        }
        filePathCallback = null;
    }

    // -----------------------------------------------------------------------------
    // Subclasses

    private class UIClient extends WebChromeClient {
        UIClient(WebView webView) {
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Only error-level console messages are logged, with their line number and source;
            // other levels only reach the default handling.
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                Logger.logError(consoleMessage.message() + " -- From line " +
                        consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
            }

            return super.onConsoleMessage(consoleMessage);
        }

        // Creating a file chooser for Android 5
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // A chooser still waiting for its answer is answered with null before the new callback
            // replaces it, so the earlier request is not left pending.
            if (MainActivityImpl.this.filePathCallback != null) {
                MainActivityImpl.this.filePathCallback.onReceiveValue(null);
            }
            MainActivityImpl.this.filePathCallback = filePathCallback;
            // A new picker is made for each request, and the field keeps it so that
            // onActivityResult can submit the result to it.
            filePicker = new FilePicker(MainActivityImpl.this);
            filePicker.setFilePickerCallback(MainActivityImpl.this);

            // At this point we need to prepare which files can we choose
            StringBuilder filesToPickFilter = new StringBuilder();
            for (int index = 0; index < fileChooserParams.getAcceptTypes().length; index++) {
                if (index > 0) {
                    filesToPickFilter.append("|");
                }
                filesToPickFilter.append(fileChooserParams.getAcceptTypes()[index]);
            }
            if (TextUtils.isEmpty(filesToPickFilter)) {
                // If no type is given, the picker offers JPEG, PNG and MP4 files.
                filesToPickFilter.append("image/jpeg").append("|").append("image/png").append("|").append("video/mp4");
            }
            filePicker.setMimeType(filesToPickFilter.toString());

            // Starting the activity
            try {
                filePicker.pickFile();
            } catch (ActivityNotFoundException e) {
                // No app can pick files, so the user sees a general error and the page's input is
                // answered with no file.
                showError(getString(R.string.error_general));
                MainActivityImpl.this.filePathCallback.onReceiveValue(null);
                MainActivityImpl.this.filePathCallback = null;
            }
            // Returning true tells the WebView that this code will answer the callback itself.
            return true;
        }
    }

    // -----------------------------------------------------------------------------
    // Callbacks

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chat window sees the result first, because its own file picker is started through
        // onStartFilePickerActivity; only results it does not claim reach the branches below.
        if (!chatWindow.onActivityResult(requestCode, resultCode, data)) {
            // handling remaining cases
            if (requestCode == Picker.PICK_FILE && resultCode == super.RESULT_OK) {
                // Only a successful result for request code Picker.PICK_FILE is handed to the picker.
                filePicker.submit(data);
            } else if (requestCode == Picker.PICK_FILE && filePathCallback != null) {
                // The picker was cancelled, so the page's file input is answered with no file.
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            } else if (googleSignInManager.getRequestCode() == requestCode) {
                // Result returned from launching the Intent from GoogleSignInManager.getSignInIntent(...);
                GoogleSignInResult result = googleSignInManager.getSignInResultFromIntent(data);
                if (result != null) {
                    // The result is passed to the presenter; a null result is only logged as an
                    // exception and does not stop the activity.
                    handleSignInResult(result);
                } else {
                    Logger.logException(new IllegalStateException("Sign in result was null for intent: " + data));
                }
            }
        }
    }

    @Override
    public void onResourceClientReceivedLoadError(int errorCode, String description, String failingUrl) {
        if (getPresenter() != null) {
            // Load errors from the WebView client go to the presenter when one exists; otherwise
            // they are only logged.
            getPresenter().onResourceClientReceivedLoadError(errorCode, description, failingUrl);
        } else {
            Logger.log("onResourceClientReceivedLoadError errorCode: " + errorCode + ", description: " + description + ", failingUrl: " + failingUrl);
            Logger.logError("Presenter not initialized");
        }
    }

    public void onGoogleAccountsRedirectDetected(String url) {
        // When Play services are usable, the manager signs out first and then starts its sign-in
        // intent, whose result comes back in onActivityResult under getRequestCode(). Otherwise
        // the services error dialog is shown instead.
        int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (availability == ConnectionResult.SUCCESS) {
            googleSignInManager.signOutFromGoogle();
            Intent signIntent = googleSignInManager.getSignInIntent();
            startActivityForResult(signIntent, googleSignInManager.getRequestCode());
        } else {
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, availability, REQUEST_CODE_PLAY_SERVICES_ERROR_DIALOG);
            dialog.show();
        }
    }

    public void onLC2RedirectDetected(String url, boolean create) {
        // The token is taken from the redirect URL and passed, with the create flag, to the
        // application's event listener together with this activity.
        String token = StringUtil.extractLC2AccessToken(url);
        SmartClientApplication.getInstance()
                .getSmartClientAppEventListener()
                .detectedUserWithLC2Licence(this, token, create);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // The signed in account is stored in the result.
        getPresenter().onGoogleSignInResult(result);
    }

    // -----------------------------------------------------------------------------
    // WebAppCallback

    public void onSignOut() {
        // Inform wrapping app about it
        SmartClientApplication.getInstance()
                .getSmartClientAppEventListener()
                .onSignOut();
        // The activity finishes only after the wrapping app's listener has been told about the
        // sign-out.
        finish();
    }

    @Override
    public void onSignedOut() {
        // The WebView client is notified first, then onSignOut tells the listener and finishes the
        // activity.
        if (webViewClient != null) {
            webViewClient.onSignedOut();
        }
        onSignOut();
    }

    public void reloadAccounts() {
        // Repeats the onCreate load with the launch extras, or null when there is no intent.
        getPresenter().onLoad(getIntent() != null ? getIntent().getExtras() : null);
    }

    @Override
    public void initiated() {
        getPresenter().initiated();
    }

    @Override
    public void showSupportChat(final boolean show) {
        // Called on the WebView's JavaBridge thread: the chat window is a view, so it is shown or
        // hidden on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    chatWindow.showChatWindow();
                } else {
                    chatWindow.hideChatWindow();
                }
            }
        });
    }

    @Override
    public void clearCookies() {
        // From API 22 cookies are removed and flushed through CookieManager; older versions need
        // CookieSyncManager around the removal to persist it. The WebView cache, including files
        // on disk, is cleared in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        webView.clearCache(true);
    }

    @Override
    public void sendAppVersion() {
        // subscribeOn(mainThread) makes the JavaScript evaluation run on the UI thread even when
        // this is called from the bridge thread.
        sendMessageToWebApp(WebAppInterface.formatWebAppMessage("appVersion",
                new Gson().toJson(new AppVersionInfoModel("3.2.11.0", webView.getContext().getString(R.string.app_name), "android"))))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    @Override
    public void initializeSupportChat(SupportChatWindowConfigModel config) {
        // Only the first configuration takes effect; later calls are ignored once the chat window
        // is initialized.
        if (!chatWindow.isInitialized()) {
            // configure chat window
            ChatWindowConfiguration chatConfig =
                    new ChatWindowConfiguration(config.getLicence(), config.getGroup(),
                            config.getName(), config.getEmail(), config.getCustomVariables());
            chatWindow.setUpWindow(chatConfig);
            final MainActivityImpl activity = this;
            chatWindow.setUpListener(new ChatWindowView.ChatWindowEventsListener() {
                @Override
                public void onChatWindowVisibilityChanged(boolean visible) {
                    // When the chat hides, the soft keyboard is closed if a view still has focus,
                    // so it does not stay over the web app.
                    if (!visible) {
                        View currentFocus = activity.getCurrentFocus();
                        if (currentFocus != null) {
                            // close keyboard
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                        }
                    }
                }

                @Override
                public boolean handleUri(Uri uri) {
                    return false;
                }

                @Override
                public void onNewMessage(NewMessageModel newMessageModel, boolean windowVisible) {
                    // Each new chat message is sent to the page as JSON, together with whether the
                    // chat window was visible.
                    String data = new Gson().toJson(new SupportChatMessageReceivedModel(newMessageModel, windowVisible));
                    sendMessageToWebApp(WebAppInterface.formatWebAppMessage("onSupportChatNewMessageReceived", data))
                            .subscribe();
                }

                @Override
                public void onStartFilePickerActivity(Intent intent, int requestCode) {
                    // The result of this launch returns through onActivityResult, where
                    // chatWindow.onActivityResult handles it first.
                    startActivityForResult(intent, requestCode);
                }
            });
            chatWindow.initialize();
        }
    }

    @Override
    public void updateStatusColor(final String color) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as an
        // empty string; "#1E88E5" would be accepted.
        updateStatusColor(Color.parseColor(color));
    }

    @Override
    public void updateUserInfo(UserInfoModel userInfo) {
        SmartClientApplication.getInstance().getSmartClientAppEventListener().onUpdateUserInfo(userInfo);
    }

    @Override
    public void showProgress() {
        // The visibility change is made inside the Action1 given to Rx.mainThread(), so this can
        // be called from the bridge thread.
        Rx.mainThread()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean b) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void hideProgress() {
        Rx.mainThread()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean b) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void showNoInternetConnectionView(boolean visible) {
        // Only toggles visibility; the reload button handler set in onCreate hides it again.
        connectionErrorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadUrl(String url) {
        Logger.log("loadUrl: " + url);
        // Used both for page URLs and for javascript: URLs such as the focus and blur events;
        // every call is logged first.
        webView.loadUrl(url);
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void checkPushMessagesSettingsStatus(String fcmToken) {
        // The token may be null when the refresh broadcast carried none.
        getPresenter().checkPushSettings(fcmToken, NotificationManagerCompat.from(this));
    }

    @Override
    public Observable<String> onPushNotificationReceived(Bundle notificationData, boolean fromBackground) {
        // Returns the cold Observable without subscribing, so callers decide when it runs; the
        // push receiver subscribes at once.
        return sendMessageToWebApp(
                    WebAppInterface.formatWebAppMessage(
                            "handlePushMessageReceived",
                            new Gson().toJson(new PushNotificationReceived(notificationData, fromBackground))
                    )
                );
    }

    @Override
    public void onPushNotificationSettings(boolean isEnabled, String fcmToken) {
        // Reports to the page, as JSON, whether push is enabled and which FCM token goes with it.
        sendMessageToWebApp(
                WebAppInterface.formatWebAppMessage(
                        "handlePushMessageStatusReceived",
                        new Gson().toJson(new PushNotificationSettingModel(isEnabled, fcmToken))
                )
            ).subscribe();
    }

    @Override
    public void showPushMessageSettings() {
        Intent intent = new Intent();
        // Opens the system details screen for this app's own package, where its notifications can
        // be switched on or off.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void openLink(final String url, final boolean openInChromeCustomTab) {
        // Posted to the UI thread because the page's bridge calls arrive on another thread. The
        // link opens either as a custom tab or inside this WebView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (openInChromeCustomTab) {
                    startChromeCustomTab(MainActivityImpl.this, url);
                } else {
                    loadUrl(url);
                }
            }
        });
    }

    private void startChromeCustomTab(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The toolbar colour and session extras are what custom tabs look for; the session binder
        // is null and is only added on API 18+, where Bundle.putBinder exists. NEW_TASK is needed
        // because the context may not be an activity, and on API 24+ LAUNCH_ADJACENT lets the tab
        // open next to the app in split screen.
        intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", ContextCompat.getColor(context, R.color.web_app_blue));
        intent.addFlags(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT | Intent.FLAG_ACTIVITY_NEW_TASK
                : Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle extras = new Bundle();
        if (Build.VERSION.SDK_INT >= 18) {
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
        }

        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public Observable<String> sendMessageToWebApp(final String message) {
        Logger.log("send message to web app: \n" + message);
        // Nothing runs until subscribe, and the JavaScript runs on whatever thread subscribes,
        // which is why callers pick the main thread. From KitKat the page's return value is
        // emitted as a JSON string; before that loadUrl cannot return one, so null is emitted.
        return Observable.create(
                new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> subscriber) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(
                                    message,
                                    new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) {
                                            subscriber.onNext(s);
                                            subscriber.onCompleted();
                                        }
                                    }
                            );
                        } else {
                            // load url, cannot get return value so emit null and complete
                            webView.loadUrl("javascript:" + message);
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }
                }
        );
    }

    // -----------------------------------------------------------------------------
    // Helpers

    public void updateStatusColor(final int color) {
        // Needs the tint manager created in onCreate; calling this earlier would fail with a null
        // tintManager.
        tintManager.setStatusBarTintColor(color);
    }
}
