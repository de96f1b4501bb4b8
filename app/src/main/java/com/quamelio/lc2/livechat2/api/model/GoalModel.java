/*
 * Holds a goal's id, name and active flag. Jackson fills it through the private no-argument
 * constructor and the annotated fields, while app code uses the three-argument constructor or the
 * setters.
 */
package com.quamelio.lc2.livechat2.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Info about goal model
 */
public class GoalModel implements Serializable {
    private static final long serialVersionUID = 5587145156169825545L;

    @JsonProperty("active")
    private boolean mActive;

    @JsonProperty("id")
    private int mId;

    @JsonProperty("name")
    private String mName;

    /**
     * Private, so empty goals are built only by reflection, as Jackson does, and then filled from
     * the JSON keys.
     */
    @JsonCreator
    private GoalModel() {
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public GoalModel(final int id, final String name, final boolean active) {
        mId = id;
        mName = name;
        mActive = active;
    }
}
