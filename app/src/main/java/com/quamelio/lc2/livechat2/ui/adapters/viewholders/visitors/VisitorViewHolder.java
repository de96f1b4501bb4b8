/*
 * Binds one visitor row. It shows the visitor's name, a live timer of time on site, a marker for
 * state 0, the country flag, and the page being viewed. A tap on the row calls onItemClick, and a
 * tap on the details view calls onDetailsClick on the same listener.
 */
package com.quamelio.lc2.livechat2.ui.adapters.viewholders.visitors;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.view.Chronometer;
import com.quamelio.lc2.livechat2.ui.viewmodels.visitors.VisitorViewModel;

public class VisitorViewHolder extends BaseViewHolder<VisitorViewModel> {

    private final TextView host;
    private final TextView siteAddress;
    private final ImageView flag;
    private final View more;

    private final Chronometer siteTime;

    private final View indicator;

    private final View content;

    public VisitorViewHolder(View itemView, Context context) {
        super(itemView, context);
        content = itemView.findViewById(R.id.content);
        host = itemView.findViewById(R.id.label);
        siteAddress = itemView.findViewById(R.id.caption);
        flag = itemView.findViewById(R.id.flag);
        more = itemView.findViewById(R.id.details);
        siteTime = itemView.findViewById(R.id.site_time);
        indicator = itemView.findViewById(R.id.indicator);
    }

    @Override
    public void onBind(final VisitorViewModel data, final BaseInteractionListener listener) {
        super.onBind(data, listener);
        // Both click listeners are reassigned on every bind, so a recycled row reports the visitor
        // it currently shows, not the one it was first bound to.
        itemView.setOnClickListener(v -> listener.onItemClick(data));
        more.setOnClickListener(v -> listener.onDetailsClick(data));

        host.setText(data.getName());

        // State 8 stops the timer and replaces its text with the left-website message. Every other
        // state sets the timer base to the last visit time and starts it, so each bind leaves the
        // timer in a defined state.
        if (data.getState() == 8) {
            siteTime.stop();
            siteTime.setText(R.string.customer_left_website);
        } else {
            siteTime.setBase(data.getLastVisitTime());
            siteTime.start();
        }

        // The indicator is visible only for state 0 and explicitly hidden otherwise, so recycled
        // rows do not carry it over.
        if (data.getState() == 0) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }

        flag.setImageResource(data.getCountryFlag());

        String page = data.getPage();

        // TextUtils.isEmpty treats null and "" alike, so both show no_site_available. Any other
        // page is inserted into the current_page string.
        if (!TextUtils.isEmpty(data.getPage())) {
            siteAddress.setText(getString(R.string.current_page, page));
        } else {
            siteAddress.setText(R.string.no_site_available);
        }
    }
}
