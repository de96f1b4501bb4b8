package com.quamelio.lc2.compkit.view.bottombar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs under the content, one tab (icon over title) per item of a menu resource.
 * {@link #attach(View, Bundle)} puts the bar in the place of the given view and the view above
 * the bar. The selected tab survives {@link #onSaveInstanceState(Bundle)}.
 */
public class BottomBar extends LinearLayout {

    private static final String STATE_CURRENT_POSITION = "BOTTOM_BAR_CURRENT_POSITION";

    private final LinearLayout tabContainer;
    private final List<TextView> tabs = new ArrayList<>();
    private final List<Integer> itemIds = new ArrayList<>();
    private final SparseArray<BottomBarBadge> badges = new SparseArray<>();
    private OnMenuTabClickListener listener;
    private int currentPosition;
    private int activeColor = 0xFF000000;
    private int inactiveColor = 0x8A000000;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(HORIZONTAL);
        tabContainer.setBackgroundColor(0xFFFFFFFF);
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));
    }

    /**
     * Replaces view in its parent with a new bar that holds view above the tabs, and restores the
     * selected position from savedInstanceState (may be null). A view without a parent is only
     * wrapped; the caller then has to add the bar itself.
     */
    public static BottomBar attach(View view, Bundle savedInstanceState) {
        BottomBar bar = new BottomBar(view.getContext());
        if (savedInstanceState != null) {
            bar.currentPosition = savedInstanceState.getInt(STATE_CURRENT_POSITION, 0);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeView(view);
            parent.addView(bar, index, params);
        }
        bar.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        return bar;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_POSITION, currentPosition);
    }

    /**
     * Dark background with white tabs.
     */
    public void useDarkTheme() {
        tabContainer.setBackgroundColor(0xFF212121);
        activeColor = 0xFFFFFFFF;
        inactiveColor = 0x99FFFFFF;
        updateTabColors();
    }

    /**
     * Colour of the selected tab's icon and title (a colour value, not a resource id).
     */
    public void setActiveTabColor(int color) {
        activeColor = color;
        updateTabColors();
    }

    /**
     * Builds one tab per item of the menu resource, dropping earlier tabs and badges. The
     * selected (or restored) tab is highlighted without calling the listener.
     */
    public void setItemsFromMenu(int menuRes, OnMenuTabClickListener listener) {
        this.listener = listener;
        tabContainer.removeAllViews();
        tabs.clear();
        itemIds.clear();
        badges.clear();

        PopupMenu popupMenu = new PopupMenu(getContext(), this);
        Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            addTab(menu.getItem(i));
        }
        if (currentPosition >= tabs.size()) {
            currentPosition = 0;
        }
        updateTabColors();
    }

    /**
     * Selects the tab and calls the listener: onMenuTabReSelected when it was already selected,
     * onMenuTabSelected otherwise. Tabs are not animated, so animate is ignored.
     */
    public void selectTabAtPosition(int position, boolean animate) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        int oldPosition = currentPosition;
        currentPosition = position;
        updateTabColors();

        if (oldPosition != position) {
            BottomBarBadge oldBadge = badges.get(oldPosition);
            if (oldBadge != null && oldBadge.isAutoShowAfterUnSelection()) {
                oldBadge.show();
            }
            BottomBarBadge newBadge = badges.get(position);
            if (newBadge != null) {
                newBadge.hide();
            }
        }

        if (listener != null) {
            int menuItemId = itemIds.get(position);
            if (oldPosition == position) {
                listener.onMenuTabReSelected(menuItemId);
            } else {
                listener.onMenuTabSelected(menuItemId);
            }
        }
    }

    /**
     * Puts a visible badge showing count over the tab at position, replacing any earlier one.
     */
    public BottomBarBadge makeBadgeForTabAt(int position, int count) {
        FrameLayout tab = (FrameLayout) tabs.get(position).getParent();
        BottomBarBadge old = badges.get(position);
        if (old != null) {
            tab.removeView(old);
        }
        BottomBarBadge badge = new BottomBarBadge(getContext());
        badge.setCount(count);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Shifts the badge right of the centre, over the icon's top right corner.
        params.leftMargin = dp(24);
        params.topMargin = dp(4);
        tab.addView(badge, params);
        badges.put(position, badge);
        return badge;
    }

    private void addTab(MenuItem item) {
        final int position = tabs.size();

        TextView title = new TextView(getContext());
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        Drawable icon = item.getIcon();
        if (icon != null) {
            title.setCompoundDrawablesWithIntrinsicBounds(null, icon.mutate(), null, null);
            title.setCompoundDrawablePadding(dp(2));
        }

        FrameLayout tab = new FrameLayout(getContext());
        tab.addView(title, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tab.setOnClickListener(v -> selectTabAtPosition(position, true));
        tabContainer.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        tabs.add(title);
        itemIds.add(item.getItemId());
    }

    private void updateTabColors() {
        for (int i = 0; i < tabs.size(); i++) {
            int color = i == currentPosition ? activeColor : inactiveColor;
            TextView title = tabs.get(i);
            title.setTextColor(color);
            Drawable icon = title.getCompoundDrawables()[1];
            if (icon != null) {
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
