/*
 * Builds a push-registration command from a device token and a bit mask of notification kinds. The
 * Builder collects the choices, and the private constructor turns each boolean into one bit
 * through manageFlag. getData writes the token, the mask as a decimal number and then three fixed
 * values. Incoming-message notifications default to on, and the Builder has no setter to change
 * that.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class RegisterPushRequest implements Request {

  private String deviceToken;

  /**
   * Each flag is a distinct power of two, so any mix fits one int; for example, incoming message
   * plus new visitor is 1 | 4 = 5.
   */
  private static final int FLAG_INCOMING_MESSAGE = 1;
  private static final int FLAG_NEW_CHAT = 2;
  private static final int FLAG_NEW_VISITOR = 4;
  private static final int FLAG_VISITOR_QUEUED = 8;
  private static final int FLAG_RETURNING_VISITOR = 16;

  private int flags = 0;

  /**
   * Setting ORs the bit in and clearing ANDs with its complement, leaving every other bit
   * unchanged.
   */
  private void manageFlag(boolean isSet, int value) {
    if (isSet) flags |= value;
    else {
      flags &= ~value;
    }
  }

  /**
   * Argument order matters: notifyNewTicket maps to FLAG_NEW_CHAT, and build passes the queued
   * flag before the returning flag to match this signature.
   */
  private RegisterPushRequest(
      String deviceToken,
      boolean notifyIncomingMessage,
      boolean notifyNewTicket,
      boolean notifyNewVisitor,
      boolean notifyQueuedVisitor,
      boolean notifyReturningVisitor) {

    this.deviceToken = deviceToken;
    manageFlag(notifyIncomingMessage, FLAG_INCOMING_MESSAGE);
    manageFlag(notifyNewTicket, FLAG_NEW_CHAT);
    manageFlag(notifyNewVisitor, FLAG_NEW_VISITOR);
    manageFlag(notifyQueuedVisitor, FLAG_VISITOR_QUEUED);
    manageFlag(notifyReturningVisitor, FLAG_RETURNING_VISITOR);
  }

  public static class Builder {
    String deviceToken;
    boolean notifyIncomingMessage;
    boolean notifyNewChat;
    boolean notifyNewVisitor;
    boolean notifyReturningVisitor;
    boolean notifyVisitorQueued;

    public Builder() {
      notifyIncomingMessage = true;
    }

    public RegisterPushRequest build() {
      return new RegisterPushRequest(
          deviceToken,
          notifyIncomingMessage,
          notifyNewChat,
          notifyNewVisitor,
          notifyVisitorQueued,
          notifyReturningVisitor);
    }

    public Builder deviceToken(String deviceToken) {
      this.deviceToken = deviceToken;
      return this;
    }

    public Builder notifyNewChat(boolean notifyNewChat) {
      this.notifyNewChat = notifyNewChat;
      return this;
    }

    public Builder notifyNewVisitor(boolean notifyNewVisitor) {
      this.notifyNewVisitor = notifyNewVisitor;
      return this;
    }

    public Builder notifyReturningVisitor(boolean notifyReturningVisitor) {
      this.notifyReturningVisitor = notifyReturningVisitor;
      return this;
    }

    public Builder notifyVisitorQueued(boolean notifyVisitorQueued) {
      this.notifyVisitorQueued = notifyVisitorQueued;
      return this;
    }
  }

  @Override
  public String getData() {

    // For example, a Builder with notifyNewChat(true) and notifyVisitorQueued(true) gives 1 | 2 |
    // 8 = 11, sent as "11" after the token.
    LiveChatCommand command = new LiveChatCommand("IWCS0118C");
    command.add(deviceToken);
    command.add(String.valueOf(flags));
    command.add("1");
    command.add("0");
    command.add("0");

    return command.get();
  }
}
