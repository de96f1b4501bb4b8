package com.quamelio.lc2.foundation.routes;

import androidx.fragment.app.Fragment;

import c.f.k.d_2;

public interface NavigableActivity {

    /**
     * Gives a d_2 of two Integer values for the fragment passed in.
     */
    d_2<Integer, Integer> getConfiguration(Fragment currentFragment);

}
