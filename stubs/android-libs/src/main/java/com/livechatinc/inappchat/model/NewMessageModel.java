// Stand-in for the in-app support chat SDK's new-message model (com.livechatinc.inappchat.model), which is
// not available here. The app only passes it on (Gson-serialised to the web app) and reads nothing from it,
// and the stand-in chat window never receives messages, so it carries no fields.
package com.livechatinc.inappchat.model;

public class NewMessageModel {
}
