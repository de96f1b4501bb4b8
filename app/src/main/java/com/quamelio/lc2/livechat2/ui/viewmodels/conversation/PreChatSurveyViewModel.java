/*
 * Conversation row showing a pre-chat survey, holding the question list plus a timestamp and a
 * header id. Its id is the fixed prefix joined with the timestamp, for example "z-PRECHAT_ID1000"
 * for timestamp 1000, so surveys with equal timestamps share an id. The two Spanned getters walk
 * the same list with the same filter and produce one HTML line per answered question. As a result,
 * line n of the questions output matches line n of the answers output.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.conversation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.quamelio.lc2.livechat2.api.model.chat.PreChatQuestionModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.chats.ChatHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewModel class holds data for pre chat row
 */

public class PreChatSurveyViewModel extends BaseConversationViewModel implements Parcelable, ChatHeader {

    private static final String PRECHAT_ID = "z-PRECHAT_ID";

    private final List<PreChatQuestionModel> preChatQuestions;
    private final long timestamp;
    private final long headerId;


    
    /**
     * The given list is stored as is, not copied, so later changes by the caller show up in both
     * Spanned getters.
     */
    public PreChatSurveyViewModel(List<PreChatQuestionModel> preChatQuestions, long timestamp, long headerId) {
        super(Types.PRECHAT_SURVEY, PRECHAT_ID + timestamp);
        this.preChatQuestions = preChatQuestions;
        this.timestamp = timestamp;
        this.headerId = headerId;
    }

    @Override
    public long getHeaderId() {
        return headerId;
    }

    public List<PreChatQuestionModel> getPreChatQuestions() {
        return preChatQuestions;
    }

    /**
     * For example, answers "Yes", "" and "No" build "Yes<br>No<br>", which is trimmed to
     * "Yes<br>No" before parsing.
     */
    public Spanned getSpannedAnswers(){
        StringBuilder builder = new StringBuilder();
        for (PreChatQuestionModel preChatQuestion : preChatQuestions) {
            if (!TextUtils.isEmpty(preChatQuestion.getAnswer())){
                builder.append(preChatQuestion.getAnswer());
                builder.append("<br>");
            }
        }
        // This removes the trailing four-character "<br>". The length check keeps delete from
        // getting a negative start when nothing was added, in which case an empty string is
        // parsed.
        if (builder.length() > 0){
            builder.delete(builder.length()-4, builder.length());
        }
        return Html.fromHtml(builder.toString());
    }

    public Spanned getSpannedQuestions(){
        StringBuilder builder = new StringBuilder();
        for (PreChatQuestionModel preChatQuestion : preChatQuestions) {
            // This filters on the answer, not the question, so unanswered questions are dropped
            // and the lines stay paired with getSpannedAnswers.
            if (!TextUtils.isEmpty(preChatQuestion.getAnswer())){
                builder.append(preChatQuestion.getQuestion());
                builder.append("<br>");
            }
        }
        if (builder.length() > 0){
            builder.delete(builder.length()-4, builder.length());
        }
        return Html.fromHtml(builder.toString());
    }

    public long getTimestamp() {
        return timestamp;
    }

    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list is written as a typed list and read back into a new ArrayList with
        // PreChatQuestionModel.CREATOR, so the rebuilt instance holds its own list.
        dest.writeTypedList(this.preChatQuestions);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.headerId);
    }

    protected PreChatSurveyViewModel(Parcel in) {
        super(in);
        this.preChatQuestions = new ArrayList<>();
        in.readTypedList(this.preChatQuestions, PreChatQuestionModel.CREATOR);
        this.timestamp = in.readLong();
        this.headerId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PreChatSurveyViewModel> CREATOR = new Parcelable.Creator<PreChatSurveyViewModel>() {
        @Override
        public PreChatSurveyViewModel createFromParcel(Parcel source) {
            return new PreChatSurveyViewModel(source);
        }

        @Override
        public PreChatSurveyViewModel[] newArray(int size) {
            return new PreChatSurveyViewModel[size];
        }
    };

}
