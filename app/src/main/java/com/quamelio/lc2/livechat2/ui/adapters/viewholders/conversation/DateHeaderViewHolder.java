/*
 * Renders a date separator in a conversation. A timestamp of 0 shows the current-chat label, and
 * any other value is formatted with weekday, date and year. Supervised conversations get the
 * bunker background and dark_gray text instead of solitude and ship_cove.
 */
package com.quamelio.lc2.livechat2.ui.adapters.viewholders.conversation;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.DateHeaderViewModel;

public class DateHeaderViewHolder extends BaseViewHolder<DateHeaderViewModel> {

    private final TextView title;

    public DateHeaderViewHolder(View view, Context context) {
        super(view, context);
        title = (TextView) view.findViewById(R.id.date);
    }

    @Override
    public void onBind(final DateHeaderViewModel model, BaseInteractionListener listener) {
        super.onBind(model, listener);

        if (model.getTimestamp() == 0) {
            title.setText(R.string.current_chat);
        } else {
            // DateUtils treats the timestamp as milliseconds since the epoch and formats it in the
            // device locale, with no time of day.
            title.setText(DateUtils.formatDateTime(context, model.getTimestamp(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY));
        }
        // A no-op listener, so tapping a date header does nothing.
        itemView.setOnClickListener(v -> {/* ignore clicks */});

        title.setBackgroundResource(model.isSupervised() ? R.color.bunker : R.color.solitude);
        title.setTextColor(getColor(model.isSupervised() ? R.color.dark_gray : R.color.ship_cove));
    }
}
