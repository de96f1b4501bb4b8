/*
 * Decides where the app goes when the dispatcher screen opens: log the agent into LC2, show the
 * remembered-agent screen, or hand off to the smart client. dispatchFromIntent checks the intent
 * action first, then the stored LiveChat version and remembered-agent state, and last any legacy
 * credentials the view still holds. Legacy credentials become an access token either by password
 * or by Google sign-in, and both routes end in accountsCallback, which calls loginToLc2. The login
 * runs as an Rx stream combining login and socket status, and that subscription is tracked in
 * subscriptionList. The view must be set, through the constructor or setView, before any entry
 * point runs.
 */
package com.quamelio.livechat3;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.quamelio.lc2.BuildConfig;
import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.models.ScreenInfo;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.livechat2.api.google.LC2MessagingListenerService;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.ui.interactors.AnalyticsInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.LoginInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.livechat3.api.LC3ApplicationRepoImpl;
import com.quamelio.livechat3.api.retorfit.AccountsClient;
import com.quamelio.smartclient.api.GoogleSignInManager;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;

import timber.log.Timber;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.schedulers.Schedulers;

class MainDispatcherPresenter implements MainDispatcherContract.InteractionListener {

	public static final String ACTION_MIGRATION_TO_LC3 = "com.quamelio.livechat3.action.MIGRATION_TO_LC3";
	/**
	 * SmartClientAppEventsListener sends this action when it detects an LC2 licence; the intent
	 * carries the security key and Google flag extras that dispatchFromIntent reads.
	 */
	public static final String ACTION_LC2_LOGIN = "com.quamelio.livechat3.action.LOGIN_TO_LC2";
	/** Address of the web app a remembered smart client agent opens; point it elsewhere, e.g. at a stand-in. */
	static String appUrl = "https://app.example";

	/**
	 * Holds the subscriptions that are still tracked; removeSubscriptionFromLifeCycle unsubscribes
	 * an entry and removes it.
	 */
	Set<Subscription> subscriptionList = new HashSet<>();
	private MainDispatcherContract.View view;
	/**
	 * At most one login stream is kept here, because lc2LoginWithToken drops the previous one
	 * before it subscribes a new one.
	 */
	private Subscription loginSubscription;
	private final NavigationInteractor navigationInteractor;
	private final LoginInteractor loginInteractor;
	private final AnalyticsInteractor analyticsInteractor;
	private final LC3ApplicationRepoImpl applicationRepo;
	/**
	 * Assigned only on the Google route of fetchAccessToken.
	 */
	private GoogleSignInManager googleSignInManager;

	public MainDispatcherPresenter(MainDispatcherContract.View view, final NavigationInteractor navigationInteractor,
								   final LoginInteractor loginInteractor, final AnalyticsInteractor analyticsInteractor,
								   final LC3ApplicationRepoImpl applicationRepo) {
		this.view = view;
		this.navigationInteractor = navigationInteractor;
		this.loginInteractor = loginInteractor;
		this.analyticsInteractor = analyticsInteractor;
		this.applicationRepo = applicationRepo;
	}

	@Override
	public void onForgetAgentClicked() {
		Intent intent = new Intent();
		intent.putExtra("com.quamelio.smartclient.clear_cookies", true);
		applicationRepo.clearRememberedAgent();
		LC3ApplicationRepoImpl.getInstance().setLiveChatVersion(-1);
		view.openSmartClient(intent);
	}

	@Override
	public void onRememberedAgentLoginClicked() {
		// Version 2 reuses the LC2 token held by loginInteractor; any other version opens the web
		// app with the stored smart client token in the URL fragment.
		if (applicationRepo.getLiveChatVersion() == 2) {
			loginToLc2(loginInteractor.getAccessToken());
		}
		else {
			Intent intent = new Intent();
			String token = applicationRepo.getSmartClientAccessToken();
			// With token "abc" the URL is appUrl followed by "/#access_token=abc".
			intent.putExtra("extra_web_url", appUrl + "/#access_token=" + token);
			view.openSmartClient(intent);
		}
		// Hides the remembered-agent screen on both branches.
		view.showRememberedAgentScreen(false);
	}

	/**
	 * Shared by the password request and the Google id-token request, so both lead to the same
	 * handling.
	 */
	final Callback<ResponseBody> accountsCallback = new Callback<ResponseBody>() {
		@Override
		public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
			Timber.i("fetchAccessToken: response: " + response);
			// Only status 299 counts as success, and its body is read as the LC2 token; every
			// other code, 200 included, shows an error and opens the smart client.
			if (response.code() == 299) {
				try {
					loginToLc2(response.body().string());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else {
				Timber.e("legacy token failed to fetch: " + response.raw());
				view.showError(com.quamelio.R.string.fetch_lc2_access_token_failed);
				view.openSmartClient(null);
			}
			// Runs on any HTTP response, success or not, so the stored legacy login, password and
			// Google flag are cleared after one attempt.
			view.getContext().getSharedPreferences("LcPrefs", 0).edit()
					.remove("login").remove("password")
					.remove("google_login").apply();
		}

		@Override
		public void onFailure(final Call<ResponseBody> call, final Throwable t) {
			Timber.e("legacy fetchAccessToken onFailure: " + t);
			// The view may already be detached when the request fails, so the UI is touched only
			// while it still has a context.
			if (view.getContext() != null) {
				view.showError(com.quamelio.R.string.server_unreachable);
				view.openSmartClient(null);
			}
		}
	};

	@Override
	public void dispatchFromIntent(Intent intent) {
		Timber.i("opening app with extras: " + (intent.getExtras() != null ? LC2MessagingListenerService.bundleToString(intent.getExtras()) : "null") + ", action: " + intent.getAction());
		if (intent.getAction() != null && intent.getAction().equals(ACTION_LC2_LOGIN)) {
			applicationRepo.setGoogleLogin(intent.getExtras().getBoolean("com.quamelio.livechat3.extra.logged_in_with_google"));
			loginToLc2(intent.getExtras().getString("com.quamelio.livechat3.extra.security_key"));
		}
		else if (intent.getAction() != null && intent.getAction().equals(ACTION_MIGRATION_TO_LC3) && !TextUtils.isEmpty(intent.getStringExtra("com.quamelio.smartclient.extra.login")) && !TextUtils.isEmpty(intent.getStringExtra("com.quamelio.smartclient.extra.lc3_signin_token"))) {
			view.openSmartClient(intent);
		}
		else if (applicationRepo.getLiveChatVersion() == 2) {
			// For version 2 the order is: an existing session, then the remembered-agent screen,
			// then auto-login with the stored token, then the smart client.
			if (isLC2UserLoggedIn()) {
				view.openLiveChat2();
			}
			else if (applicationRepo.isAgentRemembered()) {
				view.showRememberedAgentScreen(true);
				ApplicationStatusRepo.INSTANCE.setCurrentScreen(new ScreenInfo(ScreenInfo.Screen.REMEMBERED_AGENT));
			}
			else if (isLC2AutoLogin()) {
				loginToLc2(loginInteractor.getAccessToken());
			}
			else {
				view.openSmartClient(intent);
			}
		}
		else if (applicationRepo.isAgentRemembered() && applicationRepo.hasSmartClientAccessToken() && applicationRepo.getLiveChatVersion() == -1){
			view.showRememberedAgentScreen(true);
		}
		else {
			// When no earlier branch matched, the remaining route is the credentials the view
			// exposes from the legacy app.
			final String unmigratedLC2UserLogin = view.getLC2UserLogin();
			final String unmigratedLC2UserPassword = view.getLC2UserPassword();
			final boolean googleLogin = view.getLC2GoogleLogin();
			if (isLC2LegacyUser(unmigratedLC2UserLogin, unmigratedLC2UserPassword, googleLogin)) {
				logInLc2LegacyUser(unmigratedLC2UserLogin, unmigratedLC2UserPassword, googleLogin);
			}
			else {
				view.openSmartClient(intent);
			}
		}
	}

	private boolean isLC2LegacyUser(final String login, final String password, boolean googleLogin) {
		// Requires a login plus either a password or the Google flag: ("a", "", true) gives true,
		// ("", "p", true) gives false.
		return (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(password)) || (!TextUtils.isEmpty(login) && googleLogin);
	}

	private void logInLc2LegacyUser(final String unmigratedLC2UserLogin, final String unmigratedLC2UserPassword, final boolean googleLogin) {
		view.setStatusText(com.quamelio.R.string.logging_in);
		String login = unmigratedLC2UserLogin;
		// Strips the "labs " prefix; such logins are rejected when the build environment is not 0
		if (login.startsWith("labs ")) {
			login = login.replace("labs ", "");
			// Outside build environment 0, the credentials are removed and the method returns
			// before any network request.
			if (BuildConfig.ENVIRONMENT != 0 && view.getContext() != null) {
				view.removeLegacyCredentials();
				view.showError(com.quamelio.R.string.labs_lc2_legacy_user_wrong_api);
				view.openSmartClient(null);
				return;
			}
		}
		fetchAccessToken(login, unmigratedLC2UserPassword, googleLogin);
	}

	private void loginToLc2(final String accessToken) {
		// Every token login goes through here, so the LC2 application is initialized before the
		// login stream starts.
		view.setStatusText(com.quamelio.R.string.logging_in);
		view.initializeLC2Application();
		lc2LoginWithToken(accessToken);
	}

	private void lc2LoginWithToken(final String accessToken) {
		// Hides any connection error left from an earlier attempt before retrying.
		view.showConnectionError(false, -1, false);
		// Unsubscribes the previous attempt so only one stream reports status to the view.
		removeSubscriptionFromLifeCycle(loginSubscription);
		// combineLatest first emits once both sources have emitted, then again on each change of
		// either; the tuple holds the login status first and the socket status second.
		loginSubscription = Observable.combineLatest(loginInteractor.loginLiveChat2(accessToken),
				ApplicationStatusRepo.INSTANCE.observeSocket(), new Func2<Integer, Integer, Tuple<Integer,Integer>>() {
					@Override public Tuple<Integer,Integer> call(final Integer loginStatus, final Integer socketStatus) {
						return new Tuple<>(loginStatus,socketStatus);
					}
				}
		).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BackPressureSubscriber<Tuple<Integer,Integer>>() {
			@Override public void onError(final Throwable e) {
				super.onError(e);
				Timber.e(e);
				if (isViewAvailable()) {
					view.showError(com.quamelio.R.string.server_unreachable);
					loginInteractor.logOut();
				}
				removeSubscriptionFromLifeCycle(loginSubscription);
			}

			@Override public void onNext(final Tuple<Integer,Integer> loginStatus) {
				if (isViewAvailable()) {
					// Login status 2 records version 2, remembers the agent, turns off auto-login,
					// logs analytics and opens the main app, then ends the stream; without a
					// context nothing happens and the stream stays open.
					if (loginStatus.getFirst() == 2) {
						if (view.getContext() != null) {
							LC3ApplicationRepoImpl.getInstance().setLiveChatVersion(2);
							LC3ApplicationRepoImpl.getInstance().rememberLoggedAgent(MyProfileRepo.INSTANCE);
							loginInteractor.setAutoLogin(false);
							analyticsInteractor.login(applicationRepo.isGoogleLogin());

							navigationInteractor.openMainApp(new Bundle(), view.getContext());
							removeSubscriptionFromLifeCycle(loginSubscription);
						}
					}
					else if (loginStatus.getFirst() == 5) {
						Timber.i("onloginError: " + ApplicationStatusRepo.INSTANCE.getErrorReason());
						analyticsInteractor.loginError(loginInteractor.getErrorReason());
						if ("license_migrated_to_lc3".equals(ApplicationStatusRepo.INSTANCE.getErrorReason())) {
							// True only when the profile environment is 0.
							Boolean isDefaultEnvironment = (MyProfileRepo.INSTANCE.getEnvironment() == 0) ? true : false;
							navigationInteractor.openMigration(view.getContext(), ApplicationStatusRepo.INSTANCE.getErrorLC3MigrationEmail(), ApplicationStatusRepo.INSTANCE.getErrorLC3MigrationSignInToken(), isDefaultEnvironment);
							removeSubscriptionFromLifeCycle(loginSubscription);
						}
						else if ("server_unreachable".equals(ApplicationStatusRepo.INSTANCE.getErrorReason())) {
							// The stream is kept open here, so later status emissions are still
							// handled after the connection error is shown.
							view.showConnectionError(true, loginInteractor.getErrorMessageId(),false);
						}
						else {
							view.showError(loginInteractor.getErrorMessageId());
							openSmartClient(true);
							removeSubscriptionFromLifeCycle(loginSubscription);
						}
					}
					else if (loginStatus.getSecond() == 2) {
						if (SocketWrapperImpl.getInstance().getDetailedInternalErrorCause() != null) {
							view.showConnectionError(true, com.quamelio.R.string.internal_server_errors, true);
						}
					}
				}
				// Always forwarded to the base subscriber, even when the view is unavailable.
				super.onNext(loginStatus);
			}
		});
		// Registered so that removeSubscriptionFromLifeCycle can find the subscription and drop
		// it.
		addSubscriptionToLifeCycle(loginSubscription);
	}

	private boolean isViewAvailable() {
		return view != null && view.getContext() != null;
	}

	private boolean isLC2UserLoggedIn() {
		return loginInteractor.isLoggedIn();
	}

	private boolean isLC2AutoLogin() {
		return loginInteractor.isAutoLogin();
	}

	/**
	 * The Google route tries a silent sign-in, and the password route posts the credentials; both
	 * deliver their result to accountsCallback.
	 */
	private void fetchAccessToken(final String unmigratedLC2UserLogin, final String unmigratedLC2UserPassword, boolean googleLogin) {
		AccountsClient.INSTANCE.clearCookies();
		if (googleLogin) {
			googleSignInManager = view.initGoogleSignInManager();
			googleSignInManager.silentSignIn(new GoogleSignInManager.GoogleSignInResultListener() {
				@Override
				public void onGoogleSignInResult(GoogleSignInResult googleSignInResult) {
					// Counts as a failure when sign-in did not succeed or returned no id token.
					if (!googleSignInResult.isSuccess() || googleSignInResult.getSignInAccount().getIdToken() == null) {
						// Status code 4 starts the interactive Google login through the view;
						// other codes show their status message, if any, and open the smart
						// client.
						if (googleSignInResult.getStatus().getStatusCode() == 4) {
							view.loginWithGoogle();
						}
						else {
							if (!TextUtils.isEmpty(googleSignInResult.getStatus().getStatusMessage())) {
								view.showError(googleSignInResult.getStatus().getStatusMessage());
							}
							view.openSmartClient(null);
							Timber.e("GoogleSignInFail" + googleSignInResult.getStatus());
						}
					}
					else {
						// A successful silent result goes to the same handler used for interactive
						// results.
						MainDispatcherPresenter.this.onGoogleSignInResult(googleSignInResult);
					}
				}
			});
		}
		else {
			try {
				AccountsClient.INSTANCE.clearCookies();
				AccountsClient.INSTANCE.retrieveLC2AccessToken(unmigratedLC2UserLogin, unmigratedLC2UserPassword, accountsCallback);
			} catch (IOException e) {
				e.printStackTrace();
				view.openSmartClient(null);
			}
		}
	}

	public void setView(MainDispatcherContract.View view) {
		// Handlers read this field when they run, so a replacement view receives later results.
		this.view = view;
	}

	/**
	 * Accepts null; it unsubscribes only when still active and removes the entry from the set
	 * either way.
	 */
	protected void removeSubscriptionFromLifeCycle(Subscription subscription) {
		if (subscription != null) {
			if (!subscription.isUnsubscribed()) {
				subscription.unsubscribe();
			}
			subscriptionList.remove(subscription);
		}
	}

	protected void addSubscriptionToLifeCycle(Subscription subscription) {
		subscriptionList.add(subscription);
	}

	@Override
	public void onGoogleSignInResult(final GoogleSignInResult result) {
		// Marks the login as Google before requesting the LC2 token with the id token, so
		// analytics on success reports a Google login.
		if (result.isSuccess()) {
			AccountsClient.INSTANCE.clearCookies();
			final String idToken = result.getSignInAccount().getIdToken();
			Timber.d("id token received");
			applicationRepo.setGoogleLogin(true);
			AccountsClient.INSTANCE.retrieveLC2AccessTokenFromIdToken(idToken, accountsCallback);
		}
		else {
			Timber.e("Google sign in failed: " + result.getStatus().toString());
			view.openSmartClient(null);
		}
	}

	@Override
	public void openSmartClient(boolean clearCookies) {
		Intent intent = new Intent();
		intent.putExtra("com.quamelio.smartclient.clear_cookies", clearCookies);
		view.openSmartClient(intent);
	}
}
