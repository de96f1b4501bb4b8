package com.quamelio.lc2.livechat4.api.repos.interfaces;

import com.quamelio.lc2.foundation.api.repo.interfaces.Repo;
import com.quamelio.lc2.livechat4.api.models.ContextModel;

import h.f_2;

public interface LC4ContextRepo extends Repo<ContextModel> {

    /**
     * Becomes true once a context_init response has been applied.
     */
    f_2<Boolean> hadContextInit();

    f_2<ContextModel> getContextByEntityId(String entityId);

}
