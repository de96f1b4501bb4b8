/*
 * Updates the page data of a visitor, creating the visitor if unknown, from a positional message.
 * handle stores the URL, params control, title and skill in instance fields, and
 * clientHasChangedPage copies them into the model and stores it. The skill is parsed as the
 * visitor's group number.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;

public class PageHasBeenChangedHandler extends LiveChatHandler {
    private String skill;
    private String paramsControl;
    private String serverTime;
    private String title;
    private String url;

    private void clientHasChangedPage(String visitorId) {
        VisitorModel visitorModel = VisitorsRepo.INSTANCE.getVisitorById(visitorId);
        if (visitorModel == null) {
            visitorModel = new VisitorModel(visitorId);
        }
        visitorModel.setCurrentPage(url);
        visitorModel.setParamsControl(paramsControl);
        visitorModel.setTitle(title);
        // A non-numeric skill throws NumberFormatException here, before addVisitor, so a newly
        // created visitor is not stored.
        visitorModel.setGroup(Integer.parseInt(skill));
        VisitorsRepo.INSTANCE.addVisitor(visitorModel);
    }

    @Override
    public void handle(String[] codeParts) {
        // The fields must all be assigned before clientHasChangedPage runs, because it reads them
        // rather than taking them as arguments.
        String visitorId = codeParts[1];
        url = codeParts[2];
        serverTime = codeParts[3]; // Not used
        paramsControl = codeParts[4];
        title = codeParts[5];
        skill = codeParts[6];
        clientHasChangedPage(visitorId);
    }
}
