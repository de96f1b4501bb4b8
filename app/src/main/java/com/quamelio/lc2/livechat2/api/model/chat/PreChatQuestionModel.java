package com.quamelio.lc2.livechat2.api.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One pre-chat survey question with the visitor's answer. It is Serializable because visitors
 * hold a list of them, and Parcelable for the survey row.
 */
public class PreChatQuestionModel implements Parcelable, Serializable {

    @JsonProperty("id")
    private String id;

    @JsonProperty("question")
    private String question;

    @JsonProperty("answer")
    private String answer;

    @JsonCreator
    public PreChatQuestionModel() {
    }

    public PreChatQuestionModel(String id, String question, String answer) {
        this.id = id;
        this.question = question;
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the three strings back in this order.
        dest.writeString(this.id);
        dest.writeString(this.question);
        dest.writeString(this.answer);
    }

    protected PreChatQuestionModel(Parcel in) {
        this.id = in.readString();
        this.question = in.readString();
        this.answer = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PreChatQuestionModel> CREATOR = new Parcelable.Creator<PreChatQuestionModel>() {
        @Override
        public PreChatQuestionModel createFromParcel(Parcel source) {
            return new PreChatQuestionModel(source);
        }

        @Override
        public PreChatQuestionModel[] newArray(int size) {
            return new PreChatQuestionModel[size];
        }
    };
}
