/*
 * Binds one canned-response row by rendering its message and its tags as HTML. Whenever the view
 * model carries a non-empty search query, that query is colored blue in both views. onBind feeds
 * the text and the sorted tags through the two private helpers and sends row clicks to the
 * listener.
 */
package com.quamelio.lc2.compkit.adapters.viewholders;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.helpers.FormatHelper;
import com.quamelio.lc2.compkit.viewmodels.CannedViewModel;

import java.util.Locale;

public class CannedViewHolder extends BaseViewHolder<CannedViewModel> {
    private final TextView message;
    private final TextView tags;

    public CannedViewHolder(View itemView, Context context) {
        super(itemView, context);

        message = (TextView) itemView.findViewById(R.id.canned_message);
        tags = (TextView) itemView.findViewById(R.id.canned_tags);
    }

    /**
     * Joins the tags as "#a, #b". For ["x","y"] the builder holds "#x, #y, " and the last two
     * characters are cut to give "#x, #y". An empty array leaves the builder empty, so nothing is
     * deleted.
     */
    private Spanned getHighlightedTags(String[] tagsArray,String query) {
        StringBuilder builder = new StringBuilder();
        for (String tag : tagsArray) {
            builder.append('#');
            builder.append(tag);
            builder.append(", ");
        }
        if(builder.length() > 1) {
            builder.delete(builder.length() - 2, builder.length());
        }
        if (!TextUtils.isEmpty(query)) {
            return Html.fromHtml(FormatHelper.formatColor(context, builder.toString(),
                    new Pair<>(R.color.blue, query)));
        }
        return Html.fromHtml(builder.toString());
    }

    private Spanned getHighlightedText(String text, String query) {
        if (!TextUtils.isEmpty(query)) {
            // Starts five characters before the first match, ignoring case. A match at 12 gives 7,
            // so the text is shown from index 7. A query that is not found gives -1 - 5 = -6,
            // which is clamped to 0, so the whole text is shown.
            int index = text.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT)) - 5;

            if (index < 0) {
                index = 0;
            }

            StringBuilder builder = new StringBuilder();
            // The ellipsis is added only when leading text was actually cut off.
            builder.append(index>0 ? "...":"");
            builder.append(text.substring(index));
            return Html.fromHtml(FormatHelper.formatColor(context, builder.toString(), new Pair<>(R.color.blue, query)));
        } else {
            return Html.fromHtml(text);
        }
    }

    @Override
    public void onBind(CannedViewModel viewModel, BaseInteractionListener listener) {
        super.onBind(viewModel, listener);

        message.setText(getHighlightedText(viewModel.getText(), viewModel.getQuery()));
        tags.setText(getHighlightedTags(viewModel.getSortedTags(), viewModel.getQuery()));
        itemView.setOnClickListener(v -> listener.onItemClick(viewModel));
    }
}
