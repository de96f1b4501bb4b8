/*
 * A contract that supplies a fragment and a tag for each position, plus the count of positions.
 */
package com.quamelio.lc2.compkit.navigations;

import androidx.fragment.app.Fragment;

public interface FragmentNavigatorAdapter {

    Fragment onCreateFragment(int position);

    int getCount();

    String getTag(int position);

}
