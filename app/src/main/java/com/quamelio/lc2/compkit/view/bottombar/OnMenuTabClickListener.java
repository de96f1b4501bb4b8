package com.quamelio.lc2.compkit.view.bottombar;

/**
 * Tab clicks of a {@link BottomBar}, reported with the menu item id of the tab.
 */
public interface OnMenuTabClickListener {

    /**
     * A tab other than the current one was selected.
     */
    void onMenuTabSelected(int menuItemId);

    /**
     * The current tab was selected again.
     */
    void onMenuTabReSelected(int menuItemId);
}
