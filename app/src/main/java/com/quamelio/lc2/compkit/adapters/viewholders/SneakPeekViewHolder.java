/*
 * Binds the sneak peek bubble from four model values. The supervised flag picks the color outside
 * the rounded corners, and the model type picks which corner set applies. The user type indexes
 * both the bubble background and the text color, and the author name fills the "is typing"
 * caption.
 */
package com.quamelio.lc2.compkit.adapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.view.RoundedCornerRelativeLayout;
import com.quamelio.lc2.compkit.viewmodels.SneakPeekViewModel;

/**
 * Binds the "is typing" sneak peek bubble; colors are picked by user type.
 */
public class SneakPeekViewHolder extends BaseViewHolder<SneakPeekViewModel> {
    private final TextView author;
    private final TextView sneakPeek;
    private final RoundedCornerRelativeLayout sneakPeekContainer;

    /**
     * The two rows differ only in which of the last two corners gets the small rounding. Row 0 is
     * used when getModelType() returns 22, and row 1 for any other value.
     */
    int[][] corners = new int[][]{
            {R.dimen.large_box_rounding, R.dimen.large_box_rounding, R.dimen.small_box_rounding, R.dimen.large_box_rounding},
            {R.dimen.large_box_rounding, R.dimen.large_box_rounding, R.dimen.large_box_rounding, R.dimen.small_box_rounding}};

    /**
     * Index 1 applies when the item is supervised, and index 0 otherwise.
     */
    final int[] chatBackground = new int[]{R.color.white, R.color.montana};

    /**
     * Indexed by getUserType(), like backgroundColor below, so the user type must be 0, 1 or 2.
     * Any other value throws ArrayIndexOutOfBoundsException.
     */
    final int[] colors = new int[]{R.color.almost_black, R.color.white, R.color.dark_gray};
    final int[] backgroundColor = new int[]{R.color.mercury, R.color.royal_blue, R.color.black};

    public SneakPeekViewHolder(View itemView, Context context) {
        super(itemView, context);
        author = (TextView) itemView.findViewById(R.id.sneakpeek_author);
        sneakPeek = (TextView) itemView.findViewById(R.id.sneakpeek_text);
        sneakPeekContainer = (RoundedCornerRelativeLayout) itemView.findViewById(R.id.sneakpeek_text_container);
    }

    @Override
    public void onBind(SneakPeekViewModel item, BaseInteractionListener listener) {
        super.onBind(item, listener);

        sneakPeekContainer.setOutsideBackgroundResource(item.isSupervised()?chatBackground[1]:chatBackground[0]);
        sneakPeekContainer.setCorners(item.getModelType()==22 ? corners[0]:corners[1]);

        sneakPeekContainer.setBackgroundResource(backgroundColor[item.getUserType()]);

        sneakPeek.setTextColor(getColor(colors[item.getUserType()]));
        // Links take the same color as the text, so they stay readable on each background.
        sneakPeek.setLinkTextColor(getColor(colors[item.getUserType()]));

        author.setText(getString(R.string.is_typing, item.getAuthorName()));
        sneakPeek.setText(item.getText());
    }
}
