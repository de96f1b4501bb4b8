/*
 * Shows the answered questions of a pre-chat survey as rows of question and answer text, coloured
 * by the supervised flag. Rows are created on demand and kept in two parallel lists, one for
 * questions and one for answers. The two lists are appended together, so one index names one row.
 * Each bind fills rows from index 0, creates new ones only when the lists run out, and hides the
 * leftovers, so a holder reused for a shorter survey shows no stale answers.
 */
package com.quamelio.lc2.livechat2.ui.adapters.viewholders.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.livechat2.api.model.chat.PreChatQuestionModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.PreChatSurveyViewModel;

import java.util.ArrayList;

public class PreChatSurveyViewHolder extends BaseViewHolder<PreChatSurveyViewModel> {

    private final TextView header;
    private final LinearLayout rows;
    /**
     * Pooled question views, one for each row ever created, indexed in step with answersTextviews.
     */
    private final ArrayList<TextView> questionTextviews = new ArrayList<>();
    private final ArrayList<TextView> answersTextviews = new ArrayList<>();

    public PreChatSurveyViewHolder(View view, Context context) {
        super(view, context);

        header = (TextView) view.findViewById(R.id.header);
        rows = (LinearLayout) view.findViewById(R.id.rows);
    }

    @Override
    public void onBind(final PreChatSurveyViewModel model, BaseInteractionListener listener) {
        super.onBind(model, listener);

        // counter is the next row slot to fill; it advances only for questions that have an
        // answer.
        int counter = 0;
        for (PreChatQuestionModel question : model.getPreChatQuestions()) {
            // Unanswered questions are skipped without using a slot.
            if (TextUtils.isEmpty(question.getAnswer())) {
                continue;
            }
            TextView questionTextview;
            TextView answerTextview;
            if (questionTextviews.size() > counter) {
                questionTextview = questionTextviews.get(counter);
                answerTextview = answersTextviews.get(counter);
            } else {
                LinearLayout.LayoutParams rowParams;
                // Width 0 with weight 1 splits the row into two equal halves. Each view gets its
                // own params object.
                rowParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.weight = 1f;
                LinearLayout row = new LinearLayout(context);
                row.setVerticalGravity(Gravity.NO_GRAVITY);

                questionTextview = new TextView(context);
                questionTextview.setLayoutParams(rowParams);
                questionTextview.setTextAppearance(context, R.style.MediumText);
                questionTextviews.add(questionTextview);
                row.addView(questionTextview);

                rowParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.weight = 1f;
                answerTextview = new TextView(context);
                answerTextview.setLayoutParams(rowParams);
                answerTextview.setTextAppearance(context, R.style.MediumBoldText);
                answersTextviews.add(answerTextview);
                row.addView(answerTextview);
                rows.addView(row);
            }

            // Reused rows may have been hidden by an earlier bind, so their visibility is reset.
            questionTextview.setVisibility(View.VISIBLE);
            answerTextview.setVisibility(View.VISIBLE);
            questionTextview.setTextColor(getColor(model.isSupervised() ? R.color.dark_gray : R.color.ship_cove));
            answerTextview.setTextColor(getColor(model.isSupervised() ? R.color.dark_gray : R.color.ship_cove));

            questionTextview.setText(question.getQuestion());
            answerTextview.setText(question.getAnswer());
            // Linkify failures are swallowed so the answer still shows as plain text.
            try {
                Linkify.addLinks(answerTextview, Linkify.ALL);
            } catch (Exception ignored) {
            }
            counter++;
        }
        // Hide the surplus rows. For example, a bind with 3 answers after one with 5 hides slots 3
        // and 4.
        for (int i = counter; i < questionTextviews.size(); i++) {
            questionTextviews.get(i).setVisibility(View.GONE);
            answersTextviews.get(i).setVisibility(View.GONE);
        }
        // Background and header colour follow the same supervised flag as the row text.
        itemView.setBackgroundResource(model.isSupervised() ? R.drawable.supervised_system_message_background : R.drawable.system_message_background);
        header.setTextColor(getColor(model.isSupervised() ? R.color.dark_gray : R.color.ship_cove));
    }
}
