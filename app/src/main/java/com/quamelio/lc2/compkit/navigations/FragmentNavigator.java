package com.quamelio.lc2.compkit.navigations;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows one of the adapter's fragments at a time in a container. A fragment is added the first
 * time its position is shown and only hidden after that, so each keeps its state; fragments are
 * found again by the adapter's tags, also after the activity is re-created.
 */
public class FragmentNavigator {

    private static final String EXTRA_CURRENT_POSITION = "extra_current_position";

    private final FragmentManager fragmentManager;
    private final FragmentNavigatorAdapter adapter;
    private final int containerViewId;

    private int defaultPosition;
    private int currentPosition = -1;

    public FragmentNavigator(FragmentManager fragmentManager, FragmentNavigatorAdapter adapter, int containerViewId) {
        this.fragmentManager = fragmentManager;
        this.adapter = adapter;
        this.containerViewId = containerViewId;
    }

    /**
     * The position onCreate shows when nothing was saved.
     */
    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
    }

    /**
     * Shows the position saved by onSaveInstanceState, or the default one.
     */
    public void onCreate(Bundle savedInstanceState) {
        int position = defaultPosition;
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(EXTRA_CURRENT_POSITION, defaultPosition);
        }
        showFragment(position);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_CURRENT_POSITION, currentPosition);
    }

    /**
     * Runs at once, so a second call right after this one finds the fragment already added.
     */
    public void showFragment(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i == position) {
                continue;
            }
            Fragment other = fragmentManager.findFragmentByTag(adapter.getTag(i));
            if (other != null && !other.isHidden()) {
                transaction.hide(other);
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(adapter.getTag(position));
        if (fragment == null) {
            transaction.add(containerViewId, adapter.onCreateFragment(position), adapter.getTag(position));
        } else if (fragment.isHidden()) {
            transaction.show(fragment);
        }
        transaction.commitNowAllowingStateLoss();
        currentPosition = position;
    }

    /**
     * -1 until a fragment was shown.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }
}
