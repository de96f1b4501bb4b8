/*
 * Binds a section header in the visitor list. The header text is picked from a string array by the
 * model's state and then filled with a count. A full bind always redraws it, while a partial bind
 * with payloads redraws only when the payload list contains the marker "String".
 */
package com.quamelio.lc2.livechat2.ui.adapters.viewholders.visitors;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.livechat2.ui.viewmodels.visitors.VisitorHeaderViewModel;

import java.util.List;

public class VisitorHeaderViewHolder extends BaseViewHolder<VisitorHeaderViewModel> {

    private final TextView header;

    public VisitorHeaderViewHolder(View itemView, Context context) {
        super(itemView, context);
        header = itemView.findViewById(R.id.chat_list_item_header);
    }

    private void updateView(VisitorHeaderViewModel data) {
        // The state is used directly as the array index, so it must lie between 0 and the array
        // length minus one, or the lookup throws ArrayIndexOutOfBoundsException.
        String[] headerString = getStringArray(R.array.visitor_headers);

        int state = data.getState();

        // String.format puts the count into the chosen entry's placeholders. For example, state 1
        // with count 4 uses the second entry with 4 filled in. The result is upper-cased in the
        // default locale.
        String stringId = String.format(headerString[state], data.getCount());
        header.setText(stringId.toUpperCase());
    }

    @Override
    public void onBind(VisitorHeaderViewModel data, BaseInteractionListener listener) {
        super.onBind(data, listener);

        updateView(data);
    }

    @Override
    public void onBind(VisitorHeaderViewModel data, BaseInteractionListener listener, List<Object> payload) {
        super.onBind(data, listener, payload);

        // Payloads without the "String" marker leave the header text untouched, which avoids
        // redrawing it for unrelated partial updates.
        if (payload.contains("String")) {
            updateView(data);
        }
    }
}
