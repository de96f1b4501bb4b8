/*
 * Fluent builder for NavigationRequest values. Each preset method overwrites the id, column,
 * feature and type fields and returns this, so calls chain. build() copies the current fields into
 * a new request, and the builder stays reusable. chat and clientDetails leave openId alone, so it
 * keeps any earlier value or stays null.
 */
package com.quamelio.lc2.foundation.routes;

public class NavigationBuilder {

    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;

    public static final int VISIBLE_ONE = 1;
    public static final int VISIBLE_TWO = 2;
    public static final int VISIBLE_THREE = 3;

    public static final int NONE = -1;

    private int type;
    private int feature;
    private int column;
    private String openId;


    private String id;

    public NavigationRequest build() {
        return new NavigationRequest(id, feature, column, type, openId);
    }

    public NavigationBuilder chats() {
        // Delegates with an empty openId, the same value NavigationRequest.resetOpenId assigns.
        return chats("");
    }

    public NavigationBuilder chats(String openId) {
        id = "";
        this.openId = openId;
        column = FIRST;
        feature = ChatFeatures.CHATS;
        type = Type.CHATS;
        return this;
    }

    public NavigationBuilder chat(String id) {
        this.id = id;
        column = SECOND;
        feature = ChatFeatures.CONVERSATION;
        type = Type.CHATS;
        return this;
    }

    public NavigationBuilder clientDetails(String id) {
        this.id = id;
        column = THIRD;
        feature = ChatFeatures.CLIENT_DETAILS;
        type = Type.CHATS;
        return this;
    }

    public static class Type {
        public static final int CHATS = 0;
    }

    public static class ChatFeatures {
        public static final int CHATS = 0;
        public static final int CONVERSATION = 1;
        public static final int CLIENT_DETAILS = 2;
    }
}
