/*
 * Contract for an activity that returns an integer pair configuring a given fragment.
 */
package com.quamelio.lc2.foundation.routes;

import androidx.fragment.app.Fragment;

import androidx.core.util.Pair;

public interface NavigableActivity {

    Pair<Integer, Integer> getConfiguration(Fragment currentFragment);

}
