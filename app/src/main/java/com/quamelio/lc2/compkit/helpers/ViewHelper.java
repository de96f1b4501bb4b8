/*
 * Sets a view's width as a percentage of its PercentRelativeLayout parent.
 */
package com.quamelio.lc2.compkit.helpers;

import android.view.View;

import androidx.percentlayout.widget.PercentRelativeLayout;

public class ViewHelper {

    private ViewHelper() {
    }

    /**
     * proportion is a whole percent, so 50 becomes 0.5f. The view's layout params must be
     * PercentRelativeLayout.LayoutParams or the cast throws.
     */
    public static void setWidth(View view, int proportion) {
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        params.getPercentLayoutInfo().widthPercent = proportion / 100f;
        view.requestLayout();
    }
}
