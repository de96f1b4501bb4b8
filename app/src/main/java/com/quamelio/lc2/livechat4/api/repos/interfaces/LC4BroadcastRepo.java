/*
 * Broadcast store contract that adds removal of broadcasts by context id and entity id together.
 */
package com.quamelio.lc2.livechat4.api.repos.interfaces;

import com.quamelio.lc2.foundation.api.repo.interfaces.Repo;
import com.quamelio.lc2.livechat4.api.models.broadcasts.BroadcastModel;

import rx.Observable;

public interface LC4BroadcastRepo extends Repo<BroadcastModel> {
    Observable<BroadcastModel> remove(String contextId, String entityId);
}
