/*
 * A TextView styled as a red rounded label. The constructor sets the background, text style and
 * minimum size. show and hide toggle visibility, and setCount writes the number. The
 * package-private auto-show flag is read by BottomBar when its selected tab changes.
 */
package com.quamelio.lc2.compkit.view.bottombar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small red count shown over a tab of a {@link BottomBar}. Selecting its tab hides it; leaving
 * the tab shows it again only when auto show is on.
 */
public class BottomBarBadge extends TextView {

    private boolean autoShowAfterUnSelection;

    /**
     * Package-private, so badges come from BottomBar.makeBadgeForTabAt.
     */
    BottomBarBadge(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // The 16dp minimum and half-size corner radius make a single digit a circle. Longer text
        // widens into a pill with 4dp side padding. At density 2 the size is 32 px and the radius
        // 16.
        int size = (int) (16 * density);
        int padding = (int) (4 * density);

        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE53935);
        background.setCornerRadius(size / 2f);
        setBackground(background);

        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setMinWidth(size);
        setMinHeight(size);
        setPadding(padding, 0, padding, 0);
        setSingleLine(true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE takes no space in the tab's FrameLayout.
        setVisibility(GONE);
    }

    public void setCount(int count) {
        // The number is shown exactly as given, with no cap, so negatives keep their minus sign.
        setText(String.valueOf(count));
    }

    public void setAutoShowAfterUnSelection(boolean autoShowAfterUnSelection) {
        this.autoShowAfterUnSelection = autoShowAfterUnSelection;
    }

    boolean isAutoShowAfterUnSelection() {
        return autoShowAfterUnSelection;
    }
}
