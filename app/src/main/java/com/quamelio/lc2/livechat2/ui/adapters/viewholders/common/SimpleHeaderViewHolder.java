/*
 * Shows a section header in a list, choosing an uppercase agent or group title from the numeric id
 * of its SimpleHeaderViewModel.
 */
package com.quamelio.lc2.livechat2.ui.adapters.viewholders.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.livechat2.ui.viewmodels.common.SimpleHeaderViewModel;

public class SimpleHeaderViewHolder extends BaseViewHolder<SimpleHeaderViewModel> {

    private final TextView header;

    public SimpleHeaderViewHolder(View view, Context context) {
        super(view, context);
        header = (TextView) view.findViewById(R.id.chat_list_item_header);
    }

    @Override
    public void onBind(SimpleHeaderViewModel model, final BaseInteractionListener listener) {
        super.onBind(model, listener);
        // The id is a string parsed as an int, so a non-numeric id throws NumberFormatException.
        // Ids other than 2 and 3 leave the header's previous text in place.
        switch (Integer.parseInt(model.getId())) {
            case 2://agent header
                header.setText(getString(R.string.header_agent).toUpperCase());
                break;
            case 3://group header
                header.setText(getString(R.string.header_group).toUpperCase());
                break;
        }
    }
}
