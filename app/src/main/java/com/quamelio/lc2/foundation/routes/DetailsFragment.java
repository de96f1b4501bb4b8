/*
 * Contract for a details fragment: reports its ScreenInfo and id, and refreshes its view
 * configuration.
 */
package com.quamelio.lc2.foundation.routes;

import com.quamelio.lc2.foundation.models.ScreenInfo;

public interface DetailsFragment {
    ScreenInfo getScreenInfo();

    void updateViewConfiguration();

    String getDetailsId();
}
