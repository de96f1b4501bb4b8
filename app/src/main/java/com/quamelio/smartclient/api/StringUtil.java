package com.quamelio.smartclient.api;

import android.net.Uri;
import android.os.Bundle;

import com.quamelio.lc2.livechat2.api.google.LC2MessagingListenerService;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.livechat3.api.retorfit.AccountsClient;
import com.quamelio.smartclient.ui.presetners.MainActivityPresenterImpl;

/**
 * URL rules of the smart client's WebView, by host: the LC2 hosts' domain (as in MyProfileRepo),
 * the smart client's own hosts (accounts, staging and labs as in the presenters, and the web app
 * the dispatcher opens) and Google's sign-in page. Every rule takes a null or unparsable URL as no
 * match.
 */
public class StringUtil {

    private static final String ACCESS_TOKEN_KEY = "#access_token=";
    /** MyProfileRepo.API_URL without "https://api.". */
    private static final String LC2_DOMAIN = MyProfileRepo.API_URL.substring(MyProfileRepo.API_URL.indexOf('.') + 1);
    private static final String[] OWN_DOMAINS = {LC2_DOMAIN, "chatvendor.example", "app.example"};
    private static final String GOOGLE_ACCOUNTS_HOST = "accounts.google.com";
    private static final String SIGN_OUT_SEGMENT = "signout";

    public static String bundleToString(Bundle bundle) {
        return LC2MessagingListenerService.bundleToString(bundle);
    }

    /**
     * The value after "#access_token=", or null.
     */
    public static String extractLC2AccessToken(String url) {
        return extractUrlQueryParam(ACCESS_TOKEN_KEY, url);
    }

    public static boolean containsAccessToken(String url) {
        return url != null && url.contains(ACCESS_TOKEN_KEY);
    }

    /**
     * A host on the LC2 hosts' domain: there the accounts page hands over a token that may belong
     * to an LC2 licence.
     */
    public static boolean isLC2Domain(String url) {
        return isOnDomain(host(url), LC2_DOMAIN);
    }

    public static boolean isGoogleAccountsDomain(String url) {
        return GOOGLE_ACCOUNTS_HOST.equals(host(url));
    }

    /**
     * A host the WebView keeps: the LC2 domain or one of the smart client's own.
     */
    public static boolean isLivechatIncDomain(String url) {
        String host = host(url);
        for (String domain : OWN_DOMAINS) {
            if (isOnDomain(host, domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On the accounts service's host and port (AccountsClient.accountsUrl).
     */
    public static boolean isAccountsDomain(String url) {
        return url != null && Uri.parse(AccountsClient.accountsUrl).getAuthority().equals(Uri.parse(url).getAuthority());
    }

    /**
     * The path ends in "/signout".
     */
    public static boolean isSignOutPath(String url) {
        return url != null && SIGN_OUT_SEGMENT.equals(Uri.parse(url).getLastPathSegment());
    }

    /**
     * The text after key up to the next '&', or null when url does not hold key. The key carries
     * its own separators, e.g. "#access_token=".
     */
    public static String extractUrlQueryParam(String key, String url) {
        int start = url == null ? -1 : url.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = url.indexOf('&', start);
        return end < 0 ? url.substring(start) : url.substring(start, end);
    }

    /**
     * The URL passes a Google id token to the accounts page (see MainActivityPresenterImpl).
     */
    public static boolean usingGoogleIdToken(String url) {
        return url != null && url.contains(MainActivityPresenterImpl.QUERY_PARAM_GOOGLE_ID_TOKEN + "=");
    }

    private static String host(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    private static boolean isOnDomain(String host, String domain) {
        return host != null && (host.equals(domain) || host.endsWith("." + domain));
    }
}
