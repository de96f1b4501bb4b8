/*
 * Keeps app-wide settings (access token, push registration id, login flags, user state, cookies
 * and the id of the user's own entity) in one private SharedPreferences file. Reads come back as
 * RxJava Observables and writes are synchronous commit() calls. One lazily created instance holds
 * both the raw preferences and an RxSharedPreferences wrapper over the same file, so a write
 * through either one is seen by readers of the other. Cookies are kept as a single JSON string and
 * decoded on each read.
 */
package com.quamelio.lc2.livechat4.api.repos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat4.api.repos.interfaces.LC4ApplicationRepo;

import com.f2prateek.rx.preferences.RxSharedPreferences;

import rx.Observable;
import rx.Subscriber;
import rx.observables.SyncOnSubscribe;

import java.util.HashSet;

import org.joda.time.DateTime;
import org.json.JSONException;

/**
 * Every setter uses commit(), which writes to disk on the calling thread before returning.
 */
@SuppressLint("CommitPrefEdits")
public class LC4ApplicationRepoImpl implements LC4ApplicationRepo {

    public static final String SHARED_PREFERENCES_NAME = "LcPrefs";

    public static final String PREF_GCM = "registrationId";
    public static final String PREF_LOGIN = "login";
    public static final String PREF_PASSWORD = "password";
    public static final String PREF_GOOGLE_LOGIN = "google_login";
    private static final String PREF_SENT_YEAR_CLASS = "year_class";
    private static final String PREF_MINE_ENTITY_ID = "mine_entity_id";
    private static final String PREF_AUTO_LOGIN = "autologin";
    /**
     * Holds the cookie set as JSON text; an empty string means no cookies.
     */
    private static final String PREF_COOKIES ="PREF_COOKIES";
    private final SharedPreferences preferences;
    RxSharedPreferences rxPreferences;
    /**
     * Created on the first getInstance() call; the synchronized accessor ensures concurrent first
     * calls share one instance.
     */
    private static LC4ApplicationRepoImpl INSTANCE;

    public static synchronized LC4ApplicationRepoImpl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LC4ApplicationRepoImpl();
        }
        return INSTANCE;
    }

    /**
     * Needs LiveChatApplication.getInstance() to be ready, so the first getInstance() must come
     * after the application object exists.
     */
    LC4ApplicationRepoImpl() {
        preferences = LiveChatApplication.getInstance().getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Activity.MODE_PRIVATE);
        rxPreferences = RxSharedPreferences.create(preferences);
    }

    private static final String PREF_ACCESS_TOKEN = "accessToken";
    /**
     * Normally holds an int, but getUserState() also copes with a boolean stored under this key.
     */
    private static final String PREF_USER_STATE = "loggerdIn";

    @Override
    public Observable<String> getAccessToken() {
        return rxPreferences.getString(PREF_ACCESS_TOKEN).asObservable();
    }

    @Override
    public void setAccessToken(String accessToken) {
        preferences.edit().putString(PREF_ACCESS_TOKEN, accessToken).commit();
    }

    @Override
    public Observable<String> getRegistrationId() {
        return rxPreferences.getString(PREF_GCM).asObservable();
    }

    @Override
    public void setRegistrationId(String registrationId) {
        preferences.edit().putString(PREF_GCM, registrationId).commit();
    }

    @Override
    public Observable<Boolean> hasSentYearClass() {
        // The key ends with the start of the current day in the default time zone, so the flag is
        // per day. On a new day the key differs and the read finds no stored value, so it yields
        // the Boolean default.
        String todayKey = PREF_SENT_YEAR_CLASS + new DateTime().withTimeAtStartOfDay().toString();
        return rxPreferences.getBoolean(todayKey).asObservable();
    }

    @Override
    public void setSentYearClass(boolean value) {
        // Must build exactly the same key as hasSentYearClass(), or the read and the write would
        // use different days' keys.
        String todayKey = PREF_SENT_YEAR_CLASS + new DateTime().withTimeAtStartOfDay().toString();
        preferences.edit().putBoolean(todayKey, value).commit();
    }

    @Override
    public Observable<String> getMineEntityId() {
        // Uses "" as the default instead of null, so callers such as getMe() always get a string
        // to compare against entity ids.
        return rxPreferences.getString(PREF_MINE_ENTITY_ID, "").asObservable().defaultIfEmpty("");
    }

    @Override
    public void setMineEntityId(String mineEntityId) {
        preferences.edit().putString(PREF_MINE_ENTITY_ID, mineEntityId).commit();
    }

    @Override
    public Observable<Boolean> getAutoLogin() {
        return rxPreferences.getBoolean(PREF_AUTO_LOGIN).asObservable();
    }

    @Override
    public void setAutoLogin(boolean enabled) {
        preferences.edit().putBoolean(PREF_AUTO_LOGIN, enabled).commit();
    }

    @Override
    public void setUserState(int state) {
        preferences.edit().putInt(PREF_USER_STATE, state).commit();
    }

    @Override
    public Observable<Integer> getUserState() {
        // Unlike the other getters, this emits a single value and completes, rather than following
        // later changes. With no stored value it emits 3. A stored boolean maps true to 3 and
        // false to 2.
        return Observable.create(SyncOnSubscribe.createStateless(subscriber -> {
            try {
                subscriber.onNext(preferences.getInt(PREF_USER_STATE, 3));
            } catch (ClassCastException e) {
                //The preference may still be stored as a boolean.
                subscriber.onNext(preferences.getBoolean(PREF_USER_STATE, false) ? 3 : 2);
            }
            subscriber.onCompleted();
        }));
    }

    @Override
    public void clearCookies() {
        // Stores an empty string rather than removing the key; getCookies() turns that into an
        // empty set.
        preferences.edit().putString(PREF_COOKIES, "").commit();
    }

    @Override
    public Observable<HashSet<String>> getCookies() {
        // The stored string is read once, when getCookies() is called, not when the Observable is
        // subscribed. A later setCookies() is therefore not reflected in an already built
        // Observable.
        return Observable.just(rxPreferences.getString(PREF_COOKIES).get())
                .switchMap((cookiesJson) ->
                        Observable.create(new Observable.OnSubscribe<HashSet<String>>() {
                            @Override
                            public void call(Subscriber<? super HashSet<String>> subscriber) {
                                try {
                                    if(TextUtils.isEmpty(cookiesJson)){
                                        subscriber.onNext(new HashSet<>());
                                    } else {
                                        // The JSON is decoded into a raw HashSet and cast. A
                                        // JSONException from malformed text reaches the subscriber
                                        // through onError instead of being thrown.
                                        subscriber.onNext((HashSet<String>) JsonMapper.INSTANCE.fromJson(cookiesJson, HashSet.class));
                                    }
                                    subscriber.onCompleted();
                                } catch (JSONException e) {
                                    subscriber.onError(e);
                                }
                            }
                        })
                );
    }
    @Override
    public void setCookies(HashSet<String> cookies){
        // Writes through the Rx preference, so subscribers to this key are notified of the new
        // JSON string.
        rxPreferences.getString(PREF_COOKIES).asAction().call(JsonMapper.INSTANCE.toJson(cookies));
    };

}
