/*
 * Store of outgoing requests, with a hook to call on disconnection.
 */
package com.quamelio.lc2.livechat4.api.repos.interfaces;

import com.quamelio.lc2.foundation.api.repo.interfaces.Repo;
import com.quamelio.lc2.livechat4.api.request.LC4BaseRequest;

public interface LC4RequestRepo extends Repo<LC4BaseRequest> {
    void disconnected();
}
