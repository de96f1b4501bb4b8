/*
 * Exposes the header id that message, survey and system rows each return.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.chats;

public interface ChatHeader {
    long getHeaderId();
}
