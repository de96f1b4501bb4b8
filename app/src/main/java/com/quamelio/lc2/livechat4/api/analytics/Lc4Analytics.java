/*
 * Sends usage events to Amplitude and sets the Crashlytics user id. Most methods first look up the
 * signed-in agent, blocking until the repo emits an AgentEntityModel. They then serialize an
 * analytics model carrying the agent's licence and id to JSON and log it under a fixed event name.
 * initialize configures the Amplitude singleton with a key chosen by branding and the agent id,
 * and every other method logs through that same singleton. Most methods catch and drop any
 * exception, so a call either logs its event or does nothing.
 */
package com.quamelio.lc2.livechat4.api.analytics;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.json.JsonMapper;
import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.quamelio.lc2.livechat2.api.analytics.model.BaseAnalyticModel;
import com.quamelio.lc2.livechat2.api.analytics.model.CannedUsedAnalyticsModel;
import com.quamelio.lc2.livechat2.api.analytics.model.LoggedInAnalyticsModel;
import com.quamelio.lc2.livechat2.api.analytics.model.LoginErrorAnalyticsModel;
import com.quamelio.lc2.livechat2.api.analytics.model.PageViewAnalyticsModel;
import com.quamelio.lc2.livechat4.api.models.entities.AgentEntityModel;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;

import org.json.JSONObject;

public class Lc4Analytics {

  public static final String KEY_LICENSE = "license";
  public static final String KEY_NAME = "name";
  public static final String KEY_QUERY = "query";
  public static final String KEY_ANDROID_LOGIN_COUNT = "android_login_count";
  public static final String KEY_REASON = "reason";
  public static final String KEY_QUERY_LENGHT = "query lenght";

  private static final String EVENT_LOGGED_IN = "Logged in";
  private static final String EVENT_LOGGED_OUT = "Logged out";
  private static final String EVENT_LOGIN_ERROR = "Login error";
  private static final String EVENT_NOTIFICATION_SHOWN = "Notification shown";
  private static final String EVENT_NOTIFICATION_CLICKED = "Notification clicked";
  private static final String EVENT_CANNED_USED = "Canned responses used";

  private static final String EVENT_PAGE_VIEW = "Page view";
  private static final String EVENT_SOCKET_CONNECTION_CLOSED = "Socket connection closed";
  private static final String EVENT_SOCKET_CONNECTION_ERROR = "Socket connection error";
  private static final String EVENT_SOCKET_CONNECTION_OPENED = "Socket connection opened";

  public static void cannedUsed(String query) {

    try {
      // toBlocking().first() holds the calling thread until getMe emits its first
      // AgentEntityModel, because ofType drops any other item. If the stream ends without one,
      // first() throws and the catch drops the event.
      AgentEntityModel entity = LC4EntitiesRepoImpl.getInstance()
          .getMe(LC4ApplicationRepoImpl.getInstance())
          .ofType(AgentEntityModel.class)
          .toBlocking()
          .first();

      // The query length is sent along with the text; for example, "refund" gives 6. A null query
      // throws here, and nothing is logged.
      CannedUsedAnalyticsModel model = new CannedUsedAnalyticsModel(entity.getLicence(),
          entity.getId(), query, query.length());

      Amplitude.getInstance()
          .logEvent(EVENT_CANNED_USED, new JSONObject(JsonMapper.INSTANCE.toJson(model)));
    } catch (Exception ignored) {
    }
  }

  public static void initialize(Context context, int branding) {

    try {
      AgentEntityModel entity = LC4EntitiesRepoImpl.getInstance()
          .getMe(LC4ApplicationRepoImpl.getInstance())
          .ofType(AgentEntityModel.class)
          .toBlocking()
          .first();

      // branding indexes the amplitude_key string array, so branding 1 picks the second key. An
      // index outside the array throws before Amplitude or Crashlytics is touched.
      String apiKey = context.getResources().getStringArray(R.array.amplitude_key)[branding];

      // The agent id becomes both the Amplitude user id and, below, the Crashlytics user id, so
      // later events carry this agent's id. Session events are also switched on.
      Amplitude.getInstance().initialize(context, apiKey, entity.getId()).trackSessionEvents(true);

      FirebaseCrashlytics.getInstance().setUserId(entity.getId());
    } catch (Exception ignored) {
    }
  }

  public static void loggedIn() {

    // This lookup and the identify call run before the try block. An exception from either one
    // reaches the caller rather than being dropped.
    AgentEntityModel entity = LC4EntitiesRepoImpl.getInstance()
        .getMe(LC4ApplicationRepoImpl.getInstance())
        .ofType(AgentEntityModel.class)
        .toBlocking()
        .first();

    Identify identify = new Identify();
    // set overwrites the licence user property. add increments android_login_count by 1 on every
    // call, so the property counts logins instead of holding a single value.
    identify.set(KEY_LICENSE, entity.getLicence());
    identify.add(KEY_ANDROID_LOGIN_COUNT, 1);
    Amplitude.getInstance().identify(identify);

    try {
      // The platform is the fixed string "Android". This model gets the licence but not the agent
      // id.
      LoggedInAnalyticsModel model =
          new LoggedInAnalyticsModel(entity.getLicence(), "Android");

      Amplitude.getInstance()
          .logEvent(EVENT_LOGGED_IN, new JSONObject(JsonMapper.INSTANCE.toJson(model)));
    } catch (Exception ignored) {
    }
  }

  public static void loggedOut() {
    try {
      AgentEntityModel entity = LC4EntitiesRepoImpl.getInstance()
          .getMe(LC4ApplicationRepoImpl.getInstance())
          .ofType(AgentEntityModel.class)
          .toBlocking()
          .first();

      // loggedOut, notificationClicked and notificationShown build the same licence-and-id model
      // and differ only in the event name.
      BaseAnalyticModel model = new BaseAnalyticModel(entity.getLicence(), entity.getId());

      Amplitude.getInstance()
          .logEvent(EVENT_LOGGED_OUT, new JSONObject(JsonMapper.INSTANCE.toJson(model)));
    } catch (Exception ignored) {
    }
  }

  public static void loginError() {
    // Logs with no properties and no agent lookup, outside any try, so it does not depend on an
    // agent entity being available.
    Amplitude.getInstance().logEvent(EVENT_LOGIN_ERROR);
  }

  public static void notificationClicked() {
    try {
      AgentEntityModel entity = LC4EntitiesRepoImpl.getInstance()
          .getMe(LC4ApplicationRepoImpl.getInstance())
          .ofType(AgentEntityModel.class)
          .toBlocking()
          .first();

      BaseAnalyticModel model = new BaseAnalyticModel(entity.getLicence(), entity.getId());

      Amplitude.getInstance()
          .logEvent(EVENT_NOTIFICATION_CLICKED,
              new JSONObject(JsonMapper.INSTANCE.toJson(model)));
    } catch (Exception ignored) {
    }
  }

  public static void notificationShown() {
    try {
      AgentEntityModel entity = LC4EntitiesRepoImpl.getInstance()
          .getMe(LC4ApplicationRepoImpl.getInstance())
          .ofType(AgentEntityModel.class)
          .toBlocking()
          .first();

      BaseAnalyticModel model = new BaseAnalyticModel(entity.getLicence(), entity.getId());

      Amplitude.getInstance()
          .logEvent(EVENT_NOTIFICATION_SHOWN, new JSONObject(JsonMapper.INSTANCE.toJson(model)));
    } catch (Exception ignored) {
    }
  }

  public static void pageView(String query) {
    try {
      // pageView and socketConnectionError skip the agent lookup, and their models carry only the
      // string passed in.
      PageViewAnalyticsModel model = new PageViewAnalyticsModel(query);

      Amplitude.getInstance()
          .logEvent(EVENT_PAGE_VIEW, new JSONObject(JsonMapper.INSTANCE.toJson(model)));
    } catch (Exception ignored) {
    }
  }

  /**
   * The socket opened and closed events carry no properties.
   */
  public static void socketConnectionClosed() {
    try {
      Amplitude.getInstance().logEvent(EVENT_SOCKET_CONNECTION_CLOSED);
    } catch (Exception ignored) {
    }
  }

  public static void socketConnectionError(String reason) {
    try {
      LoginErrorAnalyticsModel model = new LoginErrorAnalyticsModel(reason);

      Amplitude.getInstance()
          .logEvent(EVENT_SOCKET_CONNECTION_ERROR, new JSONObject(JsonMapper.INSTANCE.toJson(model)));
    } catch (Exception ignored) {
    }
  }

  public static void socketConnectionOpened() {
    try {
      Amplitude.getInstance().logEvent(EVENT_SOCKET_CONNECTION_OPENED);
    } catch (Exception ignored) {
    }
  }
}
