/*
 * Contract for a fragment that reports its ScreenInfo and accepts the id to open.
 */
package com.quamelio.lc2.foundation.routes;

import com.quamelio.lc2.foundation.models.ScreenInfo;

public interface MasterFragment {
    ScreenInfo getScreenInfo();

    void setOpenId(String id);
}
