/*
 * Maps three tabs, held as int constants checked by an IntDef, to fragment tags, title strings,
 * resource ids, notification groups to clear and new fragment instances. Each instance holds one
 * tab type for getTitleId; the other helpers are static or take the tab type as an argument.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels;

import android.view.Menu;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;

import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.notifications.Notifications;
import com.quamelio.lc2.livechat2.ui.fragments.ChatsFragmentImpl;
import com.quamelio.lc2.livechat2.ui.fragments.ProfileFragmentImpl;
import com.quamelio.lc2.livechat2.ui.fragments.VisitorFragmentImpl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TabsConfiguration {

    public static final int CHATS = 0;
    public static final int VISITORS = 1;
    public static final int PROFILE = 2;

    @IntDef({CHATS, VISITORS, PROFILE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabType {
    }

    @TabType
    private final int tabType;

    public TabsConfiguration(@TabType int tabType) {
        this.tabType = tabType;
    }

    /**
     * Joins the tab name with its number, e.g. VISITORS gives "visitors1"; an unknown value yields
     * just its digits, e.g. 5 gives "5".
     */
    public static String getTag(@TabType int tabType) {
        switch (tabType) {
            case CHATS:
                return "chats" + tabType;
            case VISITORS:
                return "visitors" + tabType;
            case PROFILE:
                return "profile" + tabType;
            default:
                return "" + tabType;
        }
    }

    public int getTitleId() {
        switch (tabType) {
            case CHATS:
                return R.string.chats;
            case VISITORS:
                return R.string.visitors;
            case PROFILE:
                return R.string.profile;
            default:
                return 0; // should not happen
        }
    }

    public void updateMenu(Menu menu) {
    }

    /**
     * Acts on the argument, not on the stored tabType: CHATS clears notification group 3, VISITORS
     * clears group 4, and PROFILE clears nothing.
     */
    public void clearNotifications(int tabType) {
        switch (tabType) {
            case TabsConfiguration.CHATS:
                Notifications.clearNotifications(3);
                break;
            case TabsConfiguration.VISITORS:
                Notifications.clearNotifications(4);
                break;
        }
    }

    /**
     * Any id other than the three tab resources falls back to CHATS.
     */
    public static @TabType int getPosition(int id) {
        if (id == R.id.chat) {
            return CHATS;
        } else if (id == R.id.visitors) {
            return VISITORS;
        } else if (id == R.id.profile) {
            return PROFILE;
        }
        return CHATS;
    }

    /**
     * Equals the count of TabType constants, three.
     */
    public static int size() {
        return 3;
    }

    /**
     * Builds a new fragment on every call; an unknown type returns null.
     */
    public static Fragment newFragmentInstance(@TabType int tabType) {
        switch (tabType) {
            case CHATS:
                return new ChatsFragmentImpl();
            case VISITORS:
                return new VisitorFragmentImpl();
            case PROFILE:
                return new ProfileFragmentImpl();
            default:
                return null;
        }
    }
}
