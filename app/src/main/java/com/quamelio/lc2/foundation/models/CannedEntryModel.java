/*
 * Holds one canned text entry that Jackson fills from JSON, and tests whether the entry matches a
 * search expression.
 */
package com.quamelio.lc2.foundation.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.quamelio.lc2.foundation.api.repo.interfaces.BaseModel;

import java.util.Locale;

public class CannedEntryModel implements BaseModel {

    @JsonProperty("id")
    private String id;
    @JsonProperty("text")
    private String text;
    @JsonProperty("tags")
    private String[] tags;
    @JsonProperty("group")
    private int groupNumber;

    public CannedEntryModel() {
        // for Jackson json parsing
    }

    public CannedEntryModel(String id, String text, String[] tags, int groupNumber) {
        this.id = id;
        this.text = text;
        this.tags = tags;
        this.groupNumber = groupNumber;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    @Override
    public String getId() {
        return id;
    }

    public String[] getTags() {
        return tags;
    }

    public String getText() {
        return text;
    }

    /**
     * Case-insensitive substring search that checks the tags first and stops at the first hit,
     * then falls back to the text. For example, tags {"Greeting"} with "GREET" match through the
     * tag alone. The expression must not be null, and the text must not be null when no tag
     * matches.
     */
    public boolean matches(String expression) {
        // Locale.ROOT keeps the lowercasing the same whatever the device language is.
        expression = expression.toLowerCase(Locale.ROOT);
        boolean matchingTag = false;

        if (tags != null) {
            for (String tag : tags) {
                tag = tag.toLowerCase(Locale.ROOT);
                if (tag.contains(expression)) {
                    matchingTag = true;
                    break;
                }
            }
        }

        return (matchingTag || getText().toLowerCase(Locale.ROOT).contains(expression));
    }
}
