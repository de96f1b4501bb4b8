/*
 * Keeps outgoing requests in memory. When the connection drops, every stored SendMessageRequest is
 * set to status 4 and reported as changed.
 */
package com.quamelio.lc2.livechat4.api.repos;

import com.quamelio.lc2.foundation.api.repo.MemoryRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.interfaces.LC4RequestRepo;
import com.quamelio.lc2.livechat4.api.request.LC4BaseRequest;
import com.quamelio.lc2.livechat4.api.request.SendMessageRequest;

import java.util.Map;

public class LC4RequestRepoImpl extends MemoryRepoImpl<LC4BaseRequest> implements LC4RequestRepo {

    private static LC4RequestRepoImpl INSTANCE;

    public static synchronized LC4RequestRepoImpl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LC4RequestRepoImpl();
        }
        return INSTANCE;
    }

    @Override
    public void disconnected() {
        // Touches every SendMessageRequest in the store whatever its current status; other request
        // types are left as they are. changed() is called per request so observers hear about each
        // one.
        for (Map.Entry<String, LC4BaseRequest> entry : getModels().entrySet()) {
            LC4BaseRequest request = entry.getValue();
            if (request instanceof SendMessageRequest) {
                request.setStatus(4);
                changed(request);
            }
        }
    }
}
