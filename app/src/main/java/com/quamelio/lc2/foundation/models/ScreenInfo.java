/*
 * Describes which app screen is showing, as an immutable screen code plus an optional extra
 * string, and maps each code to a readable name. Screens without an extra are served as shared
 * static instances, while conversation and client-details values are built fresh for each chat id.
 * Equality and hashing use both the code and the extra, so two values for the same screen and chat
 * are interchangeable as map keys.
 */
package com.quamelio.lc2.foundation.models;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ScreenInfo implements Comparable<ScreenInfo>{

    public static class Screen {
        /**
         * Codes run from 1 to 8 and are listed again in the IntDef and in fromInt, so a new screen
         * has to be added in all three places.
         */
        public static final int LOGIN              = 0x01;
        public static final int CHATS              = 0x02;
        public static final int CONVERSATION       = 0x03;
        public static final int VISITORS           = 0x04;
        public static final int PROFILE            = 0x05;
        public static final int OTHER              = 0x06;
        public static final int CLIENT_DETAILS     = 0x07;
        public static final int REMEMBERED_AGENT   = 0x08;

        /**
         * Source retention makes this a lint check only; nothing stops an unlisted int at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({LOGIN, CHATS, CONVERSATION, VISITORS, PROFILE, OTHER, CLIENT_DETAILS, REMEMBERED_AGENT})
        public @interface Type {}
    }

    private static final ScreenInfo login = new ScreenInfo(Screen.LOGIN);
    private static final ScreenInfo visitors = new ScreenInfo(Screen.VISITORS);
    private static final ScreenInfo profile = new ScreenInfo(Screen.PROFILE);
    private static final ScreenInfo chats = new ScreenInfo(Screen.CHATS);
    private static final ScreenInfo other = new ScreenInfo(Screen.OTHER);

    @Screen.Type
    private final int currentScreen;
    private final String extra;

    public ScreenInfo(@Screen.Type int currentScreen) {
        this(currentScreen, null);
    }

    /**
     * extra may be null; equals and hashCode treat null as a value of its own.
     */
    public ScreenInfo(@Screen.Type int currentScreen, String extra) {
        this.currentScreen = currentScreen;
        this.extra = extra;
    }

    public static ScreenInfo chats() {
        return chats;
    }

    public static ScreenInfo clientDetails(String activeChatId) {
        return new ScreenInfo(Screen.CLIENT_DETAILS, activeChatId);
    }

    public static ScreenInfo conversation(String chatId) {
        return new ScreenInfo(Screen.CONVERSATION, chatId);
    }

    public static ScreenInfo login() {
        return login;
    }

    public static ScreenInfo other() {
        return other;
    }

    public static ScreenInfo profile() {
        return profile;
    }

    public static ScreenInfo visitors() {
        return visitors;
    }

    /**
     * Any code outside the list yields an empty string instead of failing. getScreenName and
     * toString both go through here.
     */
    public static String fromInt(@Screen.Type int value) {
        switch (value) {
            case Screen.LOGIN:
                return "login";
            case Screen.CHATS:
                return "chats";
            case Screen.CONVERSATION:
                return "conversation";
            case Screen.VISITORS:
                return "visitors";
            case Screen.PROFILE:
                return "profile";
            case Screen.OTHER:
                return "other";
            case Screen.CLIENT_DETAILS:
                return "client details";
            case Screen.REMEMBERED_AGENT:
                return "remembered agent";
        }
        return "";
    }

    @Override
    public int compareTo(@NonNull ScreenInfo o) {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScreenInfo that = (ScreenInfo) o;

        if (currentScreen != that.currentScreen) return false;
        // A null extra equals only another null, so conversation("a") equals another
        // conversation("a") but not conversation(null).
        return extra != null ? extra.equals(that.extra) : that.extra == null;
    }

    public String getScreenName() {
        return fromInt(currentScreen);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: the extra's hash times 31 plus the code. For example,
        // chats() with a null extra gives 31 * 0 + 2 = 2.
        int result = extra != null ? extra.hashCode() : 0;
        result = 31 * result + currentScreen;
        return result;
    }

    @Override
    public String toString() {
        return "ScreenInfo [ " +
                "currentScreen=" + fromInt(currentScreen) +
                ", extra=" + extra +
                " ]";
    }
}
