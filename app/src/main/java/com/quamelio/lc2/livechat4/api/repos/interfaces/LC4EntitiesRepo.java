/*
 * Entity store contract: resolving the own entity needs the application repo, and an id can be
 * mapped to an int type.
 */
package com.quamelio.lc2.livechat4.api.repos.interfaces;

import com.quamelio.lc2.foundation.api.repo.interfaces.Repo;
import com.quamelio.lc2.livechat4.api.models.entities.EntityModel;

import rx.Observable;

public interface LC4EntitiesRepo extends Repo<EntityModel> {

    Observable<EntityModel> getMe(LC4ApplicationRepo repo);

    int getTypeForId(String id);

}
