/*
 * Tracks application-wide state: which screens are currently shown, the login lifecycle of the
 * user and the details of the last login error, and it relays navigation requests. The user state
 * is persisted through LC4ApplicationRepoImpl and is also pushed on a local subject, so
 * observeUserStatus merges both sources. Login transitions are synchronized on the enum instance.
 * loginError may chain into loggedOut, so one failure can produce two status emissions.
 */
package com.quamelio.lc2.livechat2.api.repos;

import android.text.TextUtils;

import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.models.ScreenInfo;
import com.quamelio.lc2.foundation.routes.NavigationRequest;
import com.quamelio.lc2.foundation.rx.PublishSubject;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;

import rx.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public enum ApplicationStatusRepo {

    INSTANCE;

    public static final String RELEASE_DEBBUGABLE = "releaseDebuggable";
    /**
     * Concurrent set backed by a ConcurrentHashMap, so screens can be added, removed and checked
     * from different threads without external locking.
     */
    private Set<ScreenInfo> currentScreens = Collections.newSetFromMap(new ConcurrentHashMap<ScreenInfo, Boolean>());
    PublishSubject<Integer> internetObservable = PublishSubject.createWith(1);
    PublishSubject<Integer> userStatusObservable = PublishSubject.createWith(1);
    PublishSubject<Set<ScreenInfo>> screenObservable = PublishSubject.createWith(1);
    PublishSubject<NavigationRequest> navigationObservable = PublishSubject.createWith(1);


    private String errorReason;
    private String errorDisplayName;
    private boolean userMigratingToLC3;
    private String errorLC3MigrationEmail;
    private String errorLC3MigrationSignInToken;


    /**
     * The stored state is what getCurrentUserState reads back and what observeUserStatus starts
     * from.
     */
    private void persist(int state) {
        LC4ApplicationRepoImpl.getInstance().setUserState(state);
    }

    public void addScreen(ScreenInfo screenInfo) {
        currentScreens.add(screenInfo);
        screenObservable.onNext(currentScreens);
    }

    public void clearScreenInfo() { // clear all screenInfos
        currentScreens.clear();
        screenObservable.onNext(currentScreens);
    }

    /**
     * Blocks the calling thread until the LC4 repository's user-state observable yields its first
     * value.
     */
    public int getCurrentUserState() {
        return LC4ApplicationRepoImpl.getInstance().getUserState().toBlocking().first();
    }

    public String getErrorLC3MigrationEmail() {
        return errorLC3MigrationEmail;
    }

    public String getErrorLC3MigrationSignInToken() {
        return errorLC3MigrationSignInToken;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public int getSocketState() {
        return SocketWrapperImpl.getInstance().getSocketState();
    }

    /**
     * Visible means at least one screen is registered; clearScreenInfo makes this false.
     */
    public boolean isApplicationVisible() {
        return currentScreens.size() > 0;
    }

    public boolean isLoggedIn() {
        return getCurrentUserState() == UserState.LOGGED_IN;
    }

    public boolean isOnScreen(ScreenInfo screenInfo) {
        return currentScreens.contains(screenInfo);
    }

    public boolean isUserMigratingToLC3() {
        return userMigratingToLC3;
    }

    /**
     * Persists 2, the same value as UserState.LOGGED_IN, and clears the migration flag and all
     * error fields, so a later successful login does not carry error details from an earlier
     * failed one.
     */
    public synchronized void loggedIn() {
        Logger.logDebug("Agent logged in");
        persist(2);
        userMigratingToLC3 = false;
        errorReason = null;
        errorLC3MigrationEmail = null;
        errorLC3MigrationSignInToken = null;
        userStatusObservable.onNext(UserState.LOGGED_IN);
    }

    public synchronized void loggedOut() {
        Logger.logDebug("Agent logged out");
        persist(UserState.LOGGED_OUT);
        userStatusObservable.onNext(UserState.LOGGED_OUT);
    }

    public synchronized void logging() {
        Logger.logDebug("Agent logging");
        persist(UserState.LOGGING);
        userStatusObservable.onNext(UserState.LOGGING);
    }

    /**
     * Only emits LOGGING_OUT; unlike the other transitions it does not persist, so
     * getCurrentUserState still returns the previous stored value.
     */
    public synchronized void loggingOut() {
        Logger.logDebug("Agent logging out");
        userStatusObservable.onNext(UserState.LOGGING_OUT);
    }

    public synchronized void loginError(String reason) {
        loginError(reason, null, null);
    }

    public void navigationRequest(NavigationRequest navigationRequest) {
        navigationObservable.onNext(navigationRequest);
    }

    public Observable<NavigationRequest> observeNavigationRequests() {
        return navigationObservable;
    }

    /**
     * Prepends the current set so a new subscriber gets a value at once. Each emission is the same
     * live set instance, not a copy.
     */
    public Observable<Set<ScreenInfo>> observeScreen() {
        return Observable.merge(Observable.just(currentScreens), screenObservable);
    }

    public Observable<Integer> observeSocket() {
        return SocketWrapperImpl.getInstance().observeSocketState();
    }

    /**
     * Subscribers receive the stored state from the LC4 repository as well as every transition
     * pushed locally.
     */
    public Observable<Integer> observeUserStatus() {
        return Observable.merge(LC4ApplicationRepoImpl.getInstance().getUserState(), userStatusObservable);
    }

    /**
     * After the clear, addScreen registers the given screen and emits the set, leaving it as the
     * only entry.
     */
    public void setCurrentScreen(ScreenInfo screenInfo) { // clear all screenInfos and set the given one as a current one
        currentScreens.clear();
        addScreen(screenInfo);
        screenObservable.onNext(currentScreens);
    }

    public void setErrorLC3MigrationEmail(String errorLC3MigrationEmail) {
        this.errorLC3MigrationEmail = errorLC3MigrationEmail;
    }

    public void setErrorLC3MigrationSignInToken(String errorLC3MigrationSignInToken) {
        this.errorLC3MigrationSignInToken = errorLC3MigrationSignInToken;
    }

    public void setUserMigratingToLC3(boolean userMigratingToLC3) {
        this.userMigratingToLC3 = userMigratingToLC3;
    }

    public static class UserState {

        public final static int LOGGING = 1;
        public final static int LOGGED_IN = 2;
        public static final int LOGGED_OUT = 3;
        public static final int LOGGING_OUT = 4;
        public static final int LOGGIN_ERROR = 5;


        /**
         * Maps a state code to its constant's name, or to an empty string for any code outside 1
         * to 5.
         */
        public static String fromInt(int i) {
            switch (i) {
                case LOGGING:
                    return "LOGGING";
                case LOGGED_IN:
                    return "LOGGED_IN";
                  case LOGGED_OUT:
                    return "LOGGED_OUT";
                case LOGGING_OUT:
                    return "LOGGING_OUT";
                case LOGGIN_ERROR:
                    return "LOGGIN_ERROR";
                default:
                    return "";
            }
        }

        /**
         * SOURCE retention means the annotation is discarded at compile time and can serve only
         * source-level checks.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface State {
        }
    }

    /**
     * The migration flag is set only when both the email and the token are non-empty. For example,
     * an email with a null token leaves it false.
     */
    public synchronized void loginError(String errorReason, String errorLC3MigrationEmail, String errorLC3MigrationSignInToken) {
        Logger.logDebug("Agent login error");
        this.errorReason = errorReason;
        userMigratingToLC3 = !TextUtils.isEmpty(errorLC3MigrationEmail) && !TextUtils.isEmpty(errorLC3MigrationSignInToken);
        this.errorLC3MigrationEmail = errorLC3MigrationEmail;
        this.errorLC3MigrationSignInToken = errorLC3MigrationSignInToken;
        userStatusObservable.onNext(UserState.LOGGIN_ERROR);
        // For any reason other than "server_unreachable", including null, observers see
        // LOGGIN_ERROR followed by LOGGED_OUT and the logged-out state is persisted. For
        // "server_unreachable" only the error is emitted and the stored state is unchanged.
        if (!"server_unreachable".equals(errorReason)) {
            loggedOut();
        }
    }
}
