/*
 * Wraps the "visitor" member of a reply as a VisitorModel, which getVisitor returns, or null when
 * the member is absent.
 */
package com.quamelio.lc2.livechat2.api.responses;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;

public class VisitorResponse {

    /**
     * Package-private rather than private, so code in this package can read or set it without the
     * getter.
     */
    @JsonProperty("visitor")
    VisitorModel visitorModel;

    @JsonCreator
    public VisitorResponse() {
        // empty constructor
    }

    public VisitorModel getVisitor() {
        return visitorModel;
    }
}
