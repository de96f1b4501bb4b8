package com.quamelio;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's own TabActivity and TabHost shadows only record tabs and start no tab activity;
 * these let the platform's tab code run, as on a device. A tab's activity is started the way
 * Robolectric starts any activity, since its activity thread can't start one inside another.
 */
public class RealTabs {

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        private final Map<String, Window> started = new HashMap<String, Window>();

        @Implementation
        @SuppressWarnings("unchecked")
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            if (!started.containsKey(id)) {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                started.put(id, Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get().getWindow());
            }
            return started.get(id);
        }
    }
}
