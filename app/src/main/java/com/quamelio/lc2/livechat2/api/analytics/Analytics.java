/*
 * Sends analytics to Amplitude. initialize picks the API key for the environment and sets the user
 * id, and loggedIn also updates user properties. Each event method wraps its data in a model, and
 * log serialises that model through JsonMapper and sends it under a fixed event name. Every
 * Amplitude call except the identify in loggedIn runs inside a try that swallows exceptions, so a
 * tracking failure there never reaches app code.
 */
package com.quamelio.lc2.livechat2.api.analytics;

import android.content.Context;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.analytics.model.BaseAnalyticModel;
import com.quamelio.lc2.livechat2.api.analytics.model.LoggedInAnalyticsModel;
import com.quamelio.lc2.livechat2.api.analytics.model.LoginErrorAnalyticsModel;

import org.json.JSONObject;

/**
 * Static helpers that send events to Amplitude. Before initialize, Amplitude drops the events.
 */
public class Analytics {

  /**
   * These are user-property keys written on the Amplitude identity in loggedIn.
   * KEY_ANDROID_LOGIN_COUNT is incremented on each call, and the others are overwritten with the
   * latest values.
   */
  public static final String KEY_LICENSE = "license";
  public static final String KEY_LICENSE_TYPE = "license_type";
  public static final String KEY_PERMISSION = "permission";
  public static final String KEY_SALES_PLAN = "sales_plan";
  public static final String KEY_ANDROID_LOGIN_COUNT = "android_login_count";

  /**
   * These are the event names exactly as Amplitude records them. Changing one changes the name
   * under which later events are grouped.
   */
  private static final String EVENT_LOGGED_IN = "Logged in";
  private static final String EVENT_LOGGED_OUT = "Logged out";
  private static final String EVENT_LOGIN_ERROR = "Login error";
  private static final String EVENT_VISITOR_BANNED = "Visitor banned";
  private static final String EVENT_CLOSED_SUPERVISED_CHAT = "Closed supervised chat";
  private static final String EVENT_SUPPORT_CHAT_STARTED = "Support chat started";
  private static final String EVENT_VISITOR_PICKED_FROM_QUEUE = "Visitor picked from queue";
  private static final String EVENT_CHAT_STARTED_BY_AGENT = "Chat started by agent";
  private static final String EVENT_CHAT_TRANSFERRED_TO_AGENT = "Chat transferred to agent";
  private static final String EVENT_CHAT_TRANSFERRED_TO_GROUP = "Chat transferred to group";
  private static final String EVENT_CHAT_SUPERVISED = "Chat supervised";
  private static final String EVENT_TICKET_CREATED_FROM_CHAT = "Ticket created from chat";

  /**
   * Each one-argument event method like this sends only the license, wrapped in BaseAnalyticModel.
   */
  public static void chatStartedByAgent(String license) {
    log(EVENT_CHAT_STARTED_BY_AGENT, new BaseAnalyticModel(license));
  }

  public static void chatSupervised(String license) {
    log(EVENT_CHAT_SUPERVISED, new BaseAnalyticModel(license));
  }

  public static void chatTransferredToAgent(String license) {
    log(EVENT_CHAT_TRANSFERRED_TO_AGENT, new BaseAnalyticModel(license));
  }

  public static void chatTransferredToGroup(String license) {
    log(EVENT_CHAT_TRANSFERRED_TO_GROUP, new BaseAnalyticModel(license));
  }

  public static void closedSupervisedChat(String license) {
    log(EVENT_CLOSED_SUPERVISED_CHAT, new BaseAnalyticModel(license));
  }

  /**
   * environment is used as an index into the amplitude_key array. An out-of-range index throws
   * and is caught, so Amplitude stays uninitialised. The login becomes the Amplitude user id.
   */
  public static void initialize(Context context, String login, int environment) {
    try {
      String apiKey = context.getResources().getStringArray(R.array.amplitude_key)[environment];

      // trackSessionEvents(true) makes Amplitude also log its own session start and end events for
      // this user.
      Amplitude.getInstance().initialize(context, apiKey, login).trackSessionEvents(true);
    } catch (Exception ignored) {
    }
  }

  /**
   * A null autoLogin counts as false.
   */
  public static void loggedIn(String licenseType, String license, String permission, String salesPlan,
                              boolean twoFactor, boolean google, Boolean autoLogin) {
    // User properties go out through identify before the "Logged in" event is logged.
    Identify identify = new Identify();
    identify.set(KEY_LICENSE, license);
    identify.set(KEY_LICENSE_TYPE, licenseType);
    identify.set(KEY_PERMISSION, permission);
    identify.set(KEY_SALES_PLAN, salesPlan);
    // Adds 1 to the stored user property on every call, so it counts logins.
    identify.add(KEY_ANDROID_LOGIN_COUNT, 1);
    Amplitude.getInstance().identify(identify);

    // The platform is always sent as "Android", and twoFactor and google pass through unchanged.
    log(EVENT_LOGGED_IN, new LoggedInAnalyticsModel(license, twoFactor, google, "Android",
        Boolean.TRUE.equals(autoLogin)));
  }

  public static void loggedOut(String license) {
    log(EVENT_LOGGED_OUT, new BaseAnalyticModel(license));
  }

  /**
   * Unlike the other events, this one carries only the reason text and no license.
   */
  public static void loginError(String reason) {
    log(EVENT_LOGIN_ERROR, new LoginErrorAnalyticsModel(reason));
  }

  public static void supportChatStarted(String license) {
    log(EVENT_SUPPORT_CHAT_STARTED, new BaseAnalyticModel(license));
  }

  public static void ticketCreatedFromChat(String license) {
    log(EVENT_TICKET_CREATED_FROM_CHAT, new BaseAnalyticModel(license));
  }

  public static void visitorBanned(String license) {
    log(EVENT_VISITOR_BANNED, new BaseAnalyticModel(license));
  }

  public static void visitorPickedFromQueue(String license) {
    log(EVENT_VISITOR_PICKED_FROM_QUEUE, new BaseAnalyticModel(license));
  }

  private static void log(String event, Object model) {
    try {
      // logEvent takes a JSONObject, so the model is turned into a JSON string by JsonMapper and
      // parsed back. A mapping or parse error drops the event without notice.
      Amplitude.getInstance().logEvent(event, new JSONObject(JsonMapper.INSTANCE.toJson(model)));
    } catch (Exception ignored) {
    }
  }
}
