/*
 * WebViewClient that steers navigation in the app's WebView. Every URL load goes through
 * handleUrlOverride, which decodes the URL and then either handles it natively (licence check,
 * Google sign-in, mailto, external links, sign-out) or lets the WebView load it. The first
 * access-token URL on the LC2 domain starts an asynchronous licence-properties call, and its
 * answer decides between an LC2 redirect in the host activity and loading the URL in the WebView.
 * The shared licenceChecked flag is set by a successful licence response and cleared on sign-out;
 * while it is true, URLs outside the live-chat and accounts domains open in a custom tab. Load
 * errors from both error callbacks are forwarded to the host activity.
 */
package com.quamelio.smartclient.api.jsbridge;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.quamelio.smartclient.R;
import com.quamelio.smartclient.SmartClientApplication;
import com.quamelio.smartclient.api.ApiClient;
import com.quamelio.smartclient.api.LicenceProperties;
import com.quamelio.smartclient.api.StringUtil;
import com.quamelio.smartclient.ui.views.MainActivityImpl;
import com.quamelio.smartclient.ui.views.interfaces.MainActivity;

import timber.log.Timber;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BridgeWebViewClient extends WebViewClient {

    private WebView webView;
    /**
     * Recomputed from each started page's URL and passed along with an LC2 redirect.
     */
    private boolean usingGoogleIdToken = false;
    /**
     * Gates both the one-time licence check and the custom-tab routing: true after a successful
     * licence response, false again after sign-out through either handleUrlOverride or
     * onSignedOut.
     */
    private boolean licenceChecked = false;

    public BridgeWebViewClient(WebView webView) {
        this.webView = webView;
    }

    /**
     * region is null on the first call. A 421 answer whose body names a region repeats the call
     * with that region, and each repeat can chain again in the same way.
     */
    private void checkLicenceProperties(String url, String region) {

        ApiClient.INSTANCE.getLicenceProperties(StringUtil.extractLC2AccessToken(url), new Callback<LicenceProperties>() {
            @Override
            public void onResponse(Call<LicenceProperties> call, Response<LicenceProperties> response) {
                // Only a successful response sets licenceChecked, so after any failure the next
                // token URL runs the check again.
                if(response.isSuccessful()) {
                    licenceChecked = true;
                    Timber.i("lc3 licence properties: lc_version: " + response.body().getLcVersion());
                    if(webView.getContext() != null) {
                        // lc_version is parsed as an integer. A value of 2 sends the URL and the
                        // Google-token flag to the activity for the LC2 flow, and any other value
                        // makes this client record the token and load the URL itself.
                        if(Integer.valueOf(response.body().getLcVersion()) == 2) {
                            Timber.d("Detected lc2 licence");
                            ((MainActivityImpl) webView.getContext()).onLC2RedirectDetected(url, usingGoogleIdToken);
                        }
                        else{
                            Timber.d("Detected lc3 licence");
                            // A load the app starts doesn't pass shouldOverrideUrlLoading again, so
                            // the token is remembered here.
                            SmartClientApplication.getInstance().getSmartClientAppEventListener()
                                    .onAccessTokenDetected(StringUtil.extractUrlQueryParam("#access_token=", url));
                            webView.loadUrl(url);
                        }
                    }
                }
                else if (response.code() == 421) {
                    try {
                        JSONObject serverResponseJson = new JSONObject(response.errorBody().string());
                        if(serverResponseJson.has("region")){
                            checkLicenceProperties(url, serverResponseJson.getString("region"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // For any other failure the server's error text is shown, then cookies are
                    // cleared and accounts reloaded. If reading the body fails, a general error
                    // message is shown instead and the same cleanup follows.
                    if(webView.getContext() != null) try {
                        String errorMessage = response.errorBody().string();
                        ((MainActivityImpl) webView.getContext()).showError(errorMessage);
                        ((MainActivityImpl) webView.getContext()).clearCookies();
                        ((MainActivityImpl) webView.getContext()).reloadAccounts();
                    } catch (IOException e) {
                        e.printStackTrace();
                        ((MainActivityImpl) webView.getContext()).showError(webView.getContext().getString(R.string.error_general));
                        ((MainActivityImpl) webView.getContext()).clearCookies();
                        ((MainActivityImpl) webView.getContext()).reloadAccounts();
                    }
                }
            }

            @Override
            public void onFailure(Call<LicenceProperties> call, Throwable t) {
                Timber.e(t, "licence/properties failure");
                // A network failure gets the same cleanup as an error response, with the general
                // error message.
                if(webView.getContext() != null) {
                    ((MainActivityImpl) webView.getContext()).showError(webView.getContext().getString(R.string.error_general));
                    ((MainActivityImpl) webView.getContext()).clearCookies();
                    ((MainActivityImpl) webView.getContext()).reloadAccounts();
                }
            }
        }, region);
    }

    /**
     * Checks run in a fixed order and the first match wins; true means the URL was handled here
     * and the WebView does not load it.
     */
    private boolean handleUrlOverride(WebView view, String url) {
        Timber.i("shouldOverrideUrlLoading " + url);
        try {
            // Decoding first lets the token and domain checks see plain text, e.g.
            // "%23access_token%3D" becomes "#access_token=". If decoding throws, the original
            // string is kept.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Returning true holds the load until the licence callback decides what to do with the
        // URL.
        if (StringUtil.containsAccessToken(url) && StringUtil.isLC2Domain(url) && !licenceChecked) {
            checkLicenceProperties(url, null);
            return true;
        }

        // Google sign-in pages go to the activity instead of loading in the WebView.
        if (StringUtil.isGoogleAccountsDomain(url)) {
            Timber.d("Detected google sign in");
            ((MainActivityImpl) webView.getContext()).onGoogleAccountsRedirectDetected(url);
            return true;
        }

        final Uri parsedUri = Uri.parse(url);
        // mailto links are offered to another app. If none can handle them the failure is only
        // logged, and the link still counts as handled.
        if ("mailto".equalsIgnoreCase(parsedUri.getScheme())) {
            try {
                webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, parsedUri));
            } catch (ActivityNotFoundException e) {
                Timber.e(e, "No activity found to handle mailto link");
            }
            return true;
        }

        // Because this test comes before the sign-out test, once the licence is checked a sign-out
        // path is recognised only on the live-chat or accounts domains.
        if (!StringUtil.isLivechatIncDomain(url) && !StringUtil.isAccountsDomain(url) && licenceChecked) {

            startChromeCustomTab(view.getContext(), url);
            return true;
        }
        // Clearing the flag makes the next access-token URL on the LC2 domain trigger a fresh
        // licence check.
        if (StringUtil.isSignOutPath(url)) {
            licenceChecked = false;
            ((MainActivityImpl) webView.getContext()).onSignOut();
            return true;
        }
        // Reports the token and then falls through, so the WebView still loads this URL.
        if (StringUtil.containsAccessToken(url)) {
            SmartClientApplication.getInstance().getSmartClientAppEventListener()
                    .onAccessTokenDetected(StringUtil.extractUrlQueryParam("#access_token=", url));
        }

        // Uses the base class default, which lets the WebView load the URL normally.
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Errors are forwarded only when the WebView's context is a MainActivity; otherwise they are
     * just logged.
     */
    private void onClientErrorReceived(int errorCode, String description, String failingUrl){
        Timber.d("onReceivedLoadError errorCode: %d, desc: %s", errorCode, description);
        if(webView.getContext() != null && (webView.getContext() instanceof MainActivity)) {
            ((MainActivity) webView.getContext()).onResourceClientReceivedLoadError(errorCode, description, failingUrl);
        }
    }

    /**
     * Builds a VIEW intent with Custom Tabs extras. The toolbar colour is set, and the session
     * key, even with a null binder, asks a browser that supports Custom Tabs to open one; other
     * browsers open the URL normally.
     */
    private void startChromeCustomTab(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", ContextCompat.getColor(context, R.color.web_app_blue));
        Bundle extras = new Bundle();
        // Bundle.putBinder exists only from API 18.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
        }
        intent.putExtras(extras);
        context.startActivity(intent);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        usingGoogleIdToken = StringUtil.usingGoogleIdToken(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        onClientErrorReceived(errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Timber.d("shouldInterceptRequest: " + url);
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrlOverride(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrlOverride(view, request.getUrl().toString());
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Maps the API 23 error object onto the same code, description and URL that the legacy
        // overload receives.
        onClientErrorReceived(error.getErrorCode(), String.valueOf(error.getDescription()) , request.getUrl().toString());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Timber.d("shouldInterceptRequest: " + request.getMethod() + ": " + request.getUrl());
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Resets licenceChecked so the next access-token URL on the LC2 domain runs the licence check
     * again.
     */
    public void onSignedOut(){
        licenceChecked = false;
    }

}
