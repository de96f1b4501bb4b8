/*
 * The contract a conversation screen offers its presenter. It covers reading, setting and clearing
 * the message box, enabling or disabling it, supplying canned entries, and showing or querying the
 * snackbar type.
 */
package com.quamelio.lc2.compkit.fragments;

import com.quamelio.lc2.compkit.viewmodels.CannedViewModel;

import java.util.List;

public interface BaseConversationFragment extends BaseListFragment {
    public void clearTextBox();

    public String getMessage();

    public void setMessage(String s);

    void setMessageBoxEnabled(boolean isMessageBoxEnabled);

    void setCannedEntries(List<CannedViewModel> cannedEntries);

    void showSnackBar(int type);

    int getCurrentSnackBarType();
}
