/*
 * Declares one action, onOpenLC3, taking a uri and a login.
 */
package com.quamelio.lc2.livechat2.ui.presenters.interfaces;

public interface MigrationActivityPresenter {
    void onOpenLC3(String uri, String login);
}
