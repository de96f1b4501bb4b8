package com.quamelio.lc2.livechat4.ui.views;

import android.content.Context;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.view.BasePaneLayout;
import com.quamelio.lc2.foundation.routes.NavigationRequest;

import java.util.NavigableSet;

/**
 * Panes of the LC4 host. A tablet shows the open panes side by side (chats, conversation, client
 * details); a phone shows only the rightmost open one.
 */
public class LC4PaneLayout extends BasePaneLayout {

    private static final int[] PANES = {R.id.first, R.id.second, R.id.third};

    private final boolean tablet;

    public LC4PaneLayout(Context context) {
        super(context);
        tablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        threeLayoutsWeights = tablet ? new float[]{0.3f, 0.4f, 0.3f} : new float[]{0, 0, 1};
    }

    /**
     * The two-pane weights serve one or two open panes, so they are set for each request set.
     */
    @Override
    public void setNavigationRequests(NavigableSet<NavigationRequest> requests, boolean forced) {
        if (requests.size() == 1) {
            twoLayoutsWeights = new float[]{1, 0, 0};
        } else {
            twoLayoutsWeights = tablet ? new float[]{0.35f, 0.65f, 0} : new float[]{0, 1, 0};
        }
        super.setNavigationRequests(requests, forced);
    }

    /**
     * (index of the fragment's pane among the visible panes, number of visible panes).
     */
    @Override
    public Pair<Integer, Integer> getConfiguration(Fragment f) {
        int index = 0;
        int visible = 0;
        for (int i = 0; i < PANES.length; i++) {
            if (currentWeight != null && currentWeight[i] > 0) {
                if (PANES[i] == f.getId()) {
                    index = visible;
                }
                visible++;
            }
        }
        return new Pair<>(index, visible);
    }
}
