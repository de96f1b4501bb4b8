/*
 * Checks how StringUtil reads tokens from URLs and recognises hosts. Tokens and expires_in come
 * from the fragment after "#", host checks look only at the host part, and the accounts check
 * compares host and port with AccountsClient.accountsUrl.
 */
package com.quamelio.smartclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.livechat3.api.retorfit.AccountsClient;
import com.quamelio.smartclient.api.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The URL rules the WebView's client decides by.
 */
@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    /** The LC2 hosts' domain, as the code names it. */
    private static final String LC2 = MyProfileRepo.API_URL.replace("https://api.", "");

    @Test
    public void accessTokenIsReadFromTheFragment() {
        // The token is read from a "#access_token=" fragment up to the next "&", giving "t-1"
        // here. A "?access_token=" query does not count, and a URL with no token gives null.
        String url = "https://my." + LC2 + "/#access_token=t-1&expires_in=3600";
        assertTrue(StringUtil.containsAccessToken(url));
        assertEquals("t-1", StringUtil.extractLC2AccessToken(url));
        assertEquals("3600", StringUtil.extractUrlQueryParam("&expires_in=", url));
        assertFalse(StringUtil.containsAccessToken("https://my." + LC2 + "/?access_token=t-1"));
        assertNull(StringUtil.extractLC2AccessToken("https://my." + LC2 + "/"));
    }

    @Test
    public void domainsAreMatchedByHost() {
        assertTrue(StringUtil.isLC2Domain("https://my." + LC2 + "/x"));
        assertTrue(StringUtil.isLC2Domain("https://" + LC2));
        // "my" joined to the domain without a dot is a different host, and the domain inside a
        // query string is not the host, so both fail.
        assertFalse(StringUtil.isLC2Domain("https://my" + LC2));
        assertFalse(StringUtil.isLC2Domain("https://docs.example.org/?r=" + LC2));
        assertTrue(StringUtil.isGoogleAccountsDomain("https://accounts.google.com/o/oauth2/auth"));
        assertTrue(StringUtil.isLivechatIncDomain("https://staging.chatvendor.example/"));
        // A URL with an access-token fragment counts here whatever its host. A mailto link has no
        // host to match.
        assertTrue(StringUtil.isLivechatIncDomain("https://app.example/#access_token=t"));
        assertFalse(StringUtil.isLivechatIncDomain("https://docs.example.org/help"));
        assertFalse(StringUtil.isLivechatIncDomain("mailto:ann@example.com"));
    }

    @Test
    public void accountsServiceIsItsHostAndPort() {
        // Sets the static accounts address that the check compares against. A different port or a
        // null URL does not match.
        AccountsClient.accountsUrl = "http://127.0.0.1:8089";
        assertTrue(StringUtil.isAccountsDomain("http://127.0.0.1:8089/?state=mobile"));
        assertFalse(StringUtil.isAccountsDomain("http://127.0.0.1:8091"));
        assertFalse(StringUtil.isAccountsDomain(null));
    }

    @Test
    public void signOutAndGoogleTokenUrls() {
        // Only the "/signout" path itself matches; a longer path under it does not.
        assertTrue(StringUtil.isSignOutPath("https://accounts.chatvendor.example/signout?redirect=x"));
        assertFalse(StringUtil.isSignOutPath("https://accounts.chatvendor.example/signout/done"));
        assertTrue(StringUtil.usingGoogleIdToken("https://accounts.chatvendor.example?google_id_token=g&state=mobile"));
        assertFalse(StringUtil.usingGoogleIdToken("https://accounts.chatvendor.example?state=mobile"));
    }
}
