/*
 * Context store contract that adds an observable context-init flag and a lookup of a context by
 * entity id.
 */
package com.quamelio.lc2.livechat4.api.repos.interfaces;

import com.quamelio.lc2.foundation.api.repo.interfaces.Repo;
import com.quamelio.lc2.livechat4.api.models.ContextModel;

import rx.Observable;

public interface LC4ContextRepo extends Repo<ContextModel> {

    Observable<Boolean> hadContextInit();

    Observable<ContextModel> getContextByEntityId(String entityId);

}
