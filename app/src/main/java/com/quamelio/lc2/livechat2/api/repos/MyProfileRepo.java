/*
 * Holds the signed-in agent's profile as a process-wide singleton. String fields live in a keyed
 * map, account details go through an AccountDataModel, and the rest is flags, counters and a goal
 * lookup. It also builds the API and dashboard base URLs from the build-time environment and the
 * optional region, and a shared-preferences value can override the API URL. Changing whether chats
 * are accepted runs notifyModel, which marks the repo dirty, publishes it through UserRepo and
 * asks LcActivity to refresh. Every account getter and setter except getLicense dereferences
 * accountData directly, so setAccountData must run before them.
 */
package com.quamelio.lc2.livechat2.api.repos;

import android.content.Context;
import android.util.SparseArray;

import com.quamelio.lc2.BuildConfig;
import com.quamelio.lc2.foundation.api.NetworkUtils;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.model.AccountDataModel;
import com.quamelio.lc2.livechat2.api.model.GoalModel;
import com.quamelio.lc2.livechat2.ui.activities.LcActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * The single enum constant gives one shared instance; only mAcceptingChats and mDirty are
 * volatile, so the other fields have no cross-thread visibility guarantee.
 */
public enum MyProfileRepo {

  INSTANCE;

  public static final String API_URL = "https://api.livechatinc.com";
  private static final String DASHBOARD_URL = "https://dashboard.livechatinc.com";

  private static final String DASHBOARD_URL_STAGING = "https://dashboard.staging.livechatinc.com";
  private static final String DASHBOARD_URL_LABS = "https://dashboard.labs.livechatinc.com";

  private static final String API_URL_STAGING = "https://api.staging.livechatinc.com";

  private static final String API_URL_LABS = "https://api.labs.livechatinc.com";

  /**
   * These codes are matched against BuildConfig.ENVIRONMENT in getEnvironment and then pick the
   * base URLs.
   */
  public static final int LABS = 0;
  public static final int PRODUCTION = 1;
  public static final int STAGING = 2;

  @Retention(RetentionPolicy.SOURCE)
  public @interface Enviorments {}

  private static final String KEY_API_KEY = "api_key";
  private static final String KEY_LOGIN = "login";
  private static final String KEY_DISABLE_CREDENTIALS_AUTH = "disable_credentials_authentication";
  private static final String KEY_AVATAR_PATH = "avatar_path";
  private static final String KEY_NAME = "name";
  private static final String KEY_PASSWORD = "password";
  private static final String KEY_STATUS_TEXT = "status_text";
  private static final String KEY_PERMISSION = "permission";
  private static final String KEY_USING_LABS = "using_labs";
  private static final String KEY_SALES_PLAN = "sales_plan";

  private String mLastTicket;

  private int inAppNotificationsMode;

  public static final String LABS_PREFIX = "labs ";

  public int getState() {
    return state;
  }

  /**
   * State 1 turns accepting chats on and 3 turns it off, and both fire notifyModel; any other
   * value, such as the initial 2, only stores the number. The field is written after the switch,
   * so listeners reached through setAcceptingChats still read the previous state from getState.
   */
  public void setState(int state) {

    switch (state) {
      case 1:
        setAcceptingChats(true);
        break;
      case 3:
        setAcceptingChats(false);
        break;
    }

    this.state = state;
  }

  private int state = 2;

  /**
   * Profile strings keyed by the KEY_ constants; after clearModel every map-backed getter returns
   * null and getTwoFactor returns false.
   */
  private final Map<String, String> myProfileMap = new HashMap<>();

  public void clearModel() {
    myProfileMap.clear();
  }

  /**
   * Goals keyed by their id, so adding a goal whose id is already present replaces the stored one.
   */
  private final SparseArray<GoalModel> goalsList = new SparseArray<>();

  private int mTicketsCount = 0;
  private volatile boolean mAcceptingChats = true;

  /**
   * Null or empty means the base URLs are used without regional rewriting.
   */
  private String region;

  private volatile boolean mDirty = true;

  public boolean doShowIncomingChatNotification() {
    return mShowIncomingChatNotification;
  }

  private boolean mShowIncomingChatNotification = false;
  private boolean mShowNewGoalNotification = false;

  public boolean doShowNewVisitorNotification() {
    return mShowNewVisitorNotification;
  }

  private boolean mShowNewVisitorNotification = false;

  public boolean doShowQueuedVisitorNotification() {
    return mShowQueuedVisitorNotification;
  }

  private boolean mShowQueuedVisitorNotification = false;

  public boolean doShowReturningVisitorNotification() {
    return mShowReturningVisitorNotification;
  }

  private boolean mShowReturningVisitorNotification = false;

  private boolean mShowVisitorIsTypingNotification = false;
  private AccountDataModel accountData;

  /**
   * Every call publishes and refreshes, even when the value did not change.
   */
  private void notifyModel() {
    setDirty(true);
    LcActivity.broadcastRefresh();
  }

  public void addGoals(GoalModel... goals) {
    for (GoalModel goal : goals) goalsList.put(goal.getId(), goal);
  }

  public String getApiKey() {
    return myProfileMap.get(KEY_API_KEY);
  }

  /**
   * Resolution order: the environment picks the base, a non-empty region rewrites it, and then an
   * "api_url" preference replaces the whole result. For example, a staging build with no region
   * and no preference returns API_URL_STAGING.
   */
  public String getApiUrl() {
    String baseUrl;
    switch (getEnvironment()) {
      case STAGING: baseUrl = API_URL_STAGING; break;
      case LABS: baseUrl = API_URL_LABS; break;
      case PRODUCTION:
      default:
        baseUrl = API_URL;
    }
    if (region != null && !region.isEmpty()) {
      baseUrl = NetworkUtils.buildRegionalUrl(baseUrl, region);
    }
    // The "api_url" setting in LcPrefs points the REST API elsewhere; by default it is the above.
    Context context = LiveChatApplication.getInstance().getApplicationContext();
    // With no application context the computed URL is returned without consulting preferences.
    return context == null ? baseUrl : context.getSharedPreferences("LcPrefs", Context.MODE_PRIVATE).getString("api_url", baseUrl);
  }

  /**
   * The "gateway" setting in LcPrefs points the gateway elsewhere; by default it is the given host.
   */
  public String getGatewayUrl(String host) {
    // Unlike getApiUrl, there is no null check on the context here.
    return LiveChatApplication.getInstance().getApplicationContext().getSharedPreferences("LcPrefs", Context.MODE_PRIVATE).getString("gateway", host);
  }

  public String getAvatarPath() {
    String path = myProfileMap.get(KEY_AVATAR_PATH);
    return (path != null && !path.startsWith("http")) ? "http://" + path : path;
  }

  public long getCreationDate() {
    return accountData.getCreationDate();
  }

  /**
   * Same environment and region rules as getApiUrl, but with no preference override.
   */
  public String getDashboardUrl() {
    String baseUrl;
    switch (getEnvironment()) {
      case STAGING: baseUrl = DASHBOARD_URL_STAGING; break;
      case LABS: baseUrl = DASHBOARD_URL_LABS; break;
      case PRODUCTION:
      default:
        baseUrl = DASHBOARD_URL;
    }
    if (region != null && !region.isEmpty()) {
      baseUrl = NetworkUtils.buildRegionalUrl(baseUrl, region);
    }
    return baseUrl;
  }

  /**
   * Any ENVIRONMENT value other than the production or staging code falls back to LABS.
   */
  public int getEnvironment() {
    switch (BuildConfig.ENVIRONMENT) {
      case PRODUCTION: return PRODUCTION;
      case STAGING: return STAGING;
      default: return LABS;
    }
  }

  public long getExpirationDate() {
    return accountData.getExpirationDate();
  }

  public int getInAppNotificationsMode() {
    return inAppNotificationsMode;
  }

  public String getLastTicket() {
    return mLastTicket;
  }

  /**
   * Returns an empty string rather than failing when no account data has been set.
   */
  public String getLicense() {
    return (accountData != null) ? accountData.getLicense() : "";
  }

  public String getLicenseType() {
    return accountData.getLicenseType();
  }

  public String getLogin() {
    return myProfileMap.get(KEY_LOGIN);
  }

  public String getName() {
    return myProfileMap.get(KEY_NAME);
  }

  public String getPanelUrl() {
    return accountData.getPanelUrl();
  }

  public String getPermission() {
    return myProfileMap.get(KEY_PERMISSION);
  }

  public String getRegion() {
    return region;
  }

  public String getSalesPlan() { return myProfileMap.get(KEY_SALES_PLAN); }

  public int getTicketsCount() {
    return mTicketsCount;
  }

  public long getTimeOnServer() {
    return accountData.getTimeOnServer();
  }

  /**
   * The value stored under the disable-credentials key is parsed, so only "true" in any letter
   * case gives true, and a missing entry gives false.
   */
  public boolean getTwoFactor() {
    return Boolean.parseBoolean(myProfileMap.get(KEY_DISABLE_CREDENTIALS_AUTH));
  }

  public boolean isAcceptingChats() {
    return mAcceptingChats;
  }

  public void setAcceptingChats(boolean value) {
    mAcceptingChats = value;
    notifyModel();
  }

  public void setAccountData(AccountDataModel myAccount) {
    this.accountData = myAccount;
  }

  public void setApiKey(String apiKey) {
    myProfileMap.put(KEY_API_KEY, apiKey);
  }

  public void setAvatarPath(String avatarPath) {
    myProfileMap.put(KEY_AVATAR_PATH, avatarPath);
  }

  public void setCreationDate(long date) {
    accountData.setCreationDate(date);
  }

  /**
   * Publishes this repo to UserRepo on every call, before the flag is stored.
   */
  public void setDirty(boolean dirty) {
    UserRepo.INSTANCE.changed(this);
    mDirty = dirty;
  }

  public void setExpirationDate(long date) {
    accountData.setExpirationDate(date);
  }

  public void setInAppNotificationsMode(int mode) {
    inAppNotificationsMode = mode;
  }

  public void setLastTicket(String ticketId) {
    mLastTicket = ticketId;
  }

  public void setLicense(String license) {
    accountData.setLicense(license);
  }

  public void setLicenseType(String licenseType) {
    accountData.setLicenseType(licenseType);
  }

  public void setLogin(String login) {
    myProfileMap.put(KEY_LOGIN, login);
  }

  public void setName(String name) {
    myProfileMap.put(KEY_NAME, name);
  }

  public void setPanelUrl(String url) {
    accountData.setPanelUrl(url);
  }

  public void setPermission(String permission) {
    myProfileMap.put(KEY_PERMISSION, permission);
  }

  public void setRegion(String r) {
    region = r;
  }

  public void setSalesPlan(String sp) {
    myProfileMap.put(KEY_SALES_PLAN, sp);
  }

  public void setShowIncomingChatNotification(boolean v) {
    mShowIncomingChatNotification = v;
  }

  public void setShowNewGoalNotification(boolean v) {
    mShowNewGoalNotification = v;
  }

  public void setShowNewVisitorNotification(boolean v) {
    mShowNewVisitorNotification = v;
  }

  public void setShowQueuedVisitorNotification(boolean v) {
    mShowQueuedVisitorNotification = v;
  }

  public void setShowReturningVisitorNotification(boolean v) {
    mShowReturningVisitorNotification = v;
  }

  public void setShowVisitorIsTypingNotification(boolean v) {
    mShowVisitorIsTypingNotification = v;
  }

  public void setStatusText(String statusText) {

    // Null is stored as an empty string so the map never holds null for the status text.
    if (statusText == null) {
      statusText = "";
    }
    myProfileMap.put(KEY_STATUS_TEXT, statusText);
  }

  public void setTicketsCount(int count) {
    mTicketsCount = count;
  }

  public void setTimeOnServer(long time) {
    accountData.setTimeOnServer(time);
  }

  /**
   * Stored as "true" or "false", which getTwoFactor parses back.
   */
  public void setTwoFactor(boolean disable) {
    myProfileMap.put(KEY_DISABLE_CREDENTIALS_AUTH, Boolean.toString(disable));
  }
}
