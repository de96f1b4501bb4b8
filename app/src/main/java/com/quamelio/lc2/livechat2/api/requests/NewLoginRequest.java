/*
 * Builds the login command sent to the chat server. A Builder starts from defaults, including a
 * blocking fetch of the device registration id, and lets callers override ip, login, reconnect,
 * security key and ticket through chained setters. build copies the Builder's fields into an
 * immutable request. getData then writes every field into a LiveChatCommand and returns its JSON.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;

/**
 * All fields are final and set only by the private constructor, so a request cannot change after
 * build; outside this class, Builder.build is the way to obtain one.
 */
public class NewLoginRequest implements Request {
  private final String application;
  private final String ip;
  private final String login;
  private final String securityKey;
  private final String timezone;
  private final String version;
  private final String deviceId;
  private final boolean reconnect;
  private final String ticket;
  private final int protocolVersion;
  private final String sessionId;

  public static class Options {
    public String application;
    public String ip;
    public String login;
    public String securityKey;
    public String timezone;
    public String version;
    public String deviceId;
    public boolean reconnect;
    public String ticket;
    public String sessionId;
    public int protocolVersion;
  }

  private NewLoginRequest(
      String login,
      String securityKey,
      String application,
      String version,
      String deviceId,
      String ip,
      String timezone,
      String sessionId,
      String ticket,
      int protocolVersion,
      boolean reconnect) {

    this.login = login;
    this.securityKey = securityKey;
    this.application = application;
    this.version = version;
    this.deviceId = deviceId;
    this.ip = ip;
    this.timezone = timezone;
    this.ticket = ticket;
    this.sessionId = sessionId;
    this.protocolVersion = protocolVersion;
    this.reconnect = reconnect;
  }

  /**
   * Defaults: application "Android", version "3310000", protocol 6, and "" for ip, security key,
   * timezone, session id and ticket. Login stays null and reconnect false unless set.
   */
  public static class Builder {
    private static final String APPLICATION = "Android";
    private static final int PROTOCOL_VERSION = 6;

    /**
     * These fields are public, so callers can also assign application, version, timezone, session
     * id or protocol version directly, since those have no setter methods.
     */
    public String login;
    public String application;
    public String version;
    public String deviceId;
    public String ip;
    public String securityKey;
    public boolean reconnect;
    public String timezone;
    public String ticket;
    public int protocolVersion;
    public String sessionId;

    public Builder() {
      application = APPLICATION;
      version = String.valueOf(3310000);
      // toBlocking waits on the calling thread until the registration id is available, so creating
      // a Builder blocks.
      deviceId = LC4ApplicationRepoImpl.getInstance().getRegistrationId().toBlocking().first();
      protocolVersion = PROTOCOL_VERSION;
      ip = "";
      securityKey = "";
      timezone = "";
      sessionId = "";
      ticket = "";
    }

    /**
     * Arguments are positional and mostly Strings. A swap against the private constructor's order
     * still compiles, so keep both lists aligned.
     */
    public NewLoginRequest build() {
      return new NewLoginRequest(
          login,
          securityKey,
          application,
          version,
          deviceId,
          ip,
          timezone,
          sessionId,
          ticket,
          protocolVersion,
          reconnect);
    }

    /**
     * Each setter returns this so calls chain, as in new
     * Builder().login(l).securityKey(k).build(). A null passed here replaces the "" default and is
     * stored as is.
     */
    public Builder ip(String ip) {
      this.ip = ip;
      return this;
    }

    public Builder login(String login) {
      this.login = login;
      return this;
    }

    public Builder reconnect(boolean reconnect) {
      this.reconnect = reconnect;
      return this;
    }

    public Builder securityKey(String securityKey) {
      this.securityKey = securityKey;
      return this;
    }

    public Builder ticket(String ticket) {
      this.ticket = ticket;
      return this;
    }
  }

  @Override
  public String getData() {
    // Every field is added on each call, so defaults such as empty ip, timezone or ticket are
    // still sent rather than left out.
    LiveChatCommand cmd = new LiveChatCommand("IWCSJSONI^{");
    cmd.addJSONField("name", "login");
    cmd.addJSONField("login", login);
    // Always sent as true, whatever the other fields hold.
    cmd.addJSONField("ignore_credentials", Boolean.TRUE);
    cmd.addJSONField("security_key", securityKey);
    cmd.addJSONField("application", application);
    cmd.addJSONField("version", version);
    cmd.addJSONField("ip", ip);
    cmd.addJSONField("timezone", timezone);
    // reconnect and protocol_version are passed as a boolean and an int rather than as strings,
    // unlike most fields here.
    cmd.addJSONField("reconnect", reconnect);
    cmd.addJSONField("ticket", ticket);
    cmd.addJSONField("protocol_version", protocolVersion);
    // The device id goes nested as mobile.device_token, not as a top-level field.
    cmd.addJSONFieldAsObject("mobile", "device_token", deviceId);
    // A login left null by the Builder still reaches addJSONField above; whatever LiveChatCommand
    // does with null decides how it appears.
    cmd.addJSONField("session_id", sessionId);
    return cmd.getJSON();
  }
}
