/*
 * Stores cookie strings in the WebView CookieManager under one fixed domain name and reads them
 * back as a single combined cookie value.
 */
package com.quamelio.lc2.foundation.helpers;

import android.webkit.CookieManager;

import com.quamelio.lc2.livechat2.LiveChatApplication;

import rx.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CookieHelper {

    /**
     * The domain is the simple name of the application class, not a real host, so setCookie and
     * getCookie must both use this same value to match.
     */
    private static final String DOMAIN = LiveChatApplication.class.getSimpleName();

    private CookieHelper() {}

    public static Observable<List<String>> getCookies(Observable<HashSet<String>> sourceCookies) {
        // switchMap drops the result for an older set once a newer set arrives. An empty set
        // yields an empty list. Otherwise the list holds one string, the combined value from
        // getCookie, which can be null when nothing is stored.
        return sourceCookies.switchMap(set -> {
            if (set.size() == 0) {
                return Observable.just(new ArrayList<>());
            } else {
                setCookies(set);
                String cookie = CookieManager.getInstance().getCookie(DOMAIN);
                return Observable.just(Arrays.asList(cookie));
            }
        });
    }

    public static void setCookies(HashSet<String> cookies) {
        for (String string : cookies) {
            CookieManager.getInstance().setCookie(DOMAIN, string);
        }
    }
}
