package com.quamelio.lc2.livechat4.api.repos.interfaces;

import com.quamelio.lc2.foundation.api.repo.interfaces.Repo;
import com.quamelio.lc2.livechat4.api.models.broadcasts.BroadcastModel;

import h.f_2;

public interface LC4BroadcastRepo extends Repo<BroadcastModel> {
    /**
     * Removes a broadcast by the context and entity it belongs to rather than by its own id.
     */
    f_2<BroadcastModel> remove(String contextId, String entityId);
}
