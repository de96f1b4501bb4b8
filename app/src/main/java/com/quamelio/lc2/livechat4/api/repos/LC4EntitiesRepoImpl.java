/*
 * Keeps entity models in memory and resolves the user's own entity through the application repo.
 * It maps an entity id to a numeric type. Every add or change of an entity triggers changed() on
 * each context in LC4ContextRepoImpl whose entity list contains that entity's id. Those
 * notifications run asynchronously on the computation scheduler.
 */
package com.quamelio.lc2.livechat4.api.repos;

import com.quamelio.lc2.foundation.api.repo.MemoryRepoImpl;
import com.quamelio.lc2.livechat4.api.enums.EntityType;
import com.quamelio.lc2.livechat4.api.models.entities.EntityModel;
import com.quamelio.lc2.livechat4.api.repos.interfaces.LC4ApplicationRepo;
import com.quamelio.lc2.livechat4.api.repos.interfaces.LC4EntitiesRepo;

import rx.Observable;

import rx.schedulers.Schedulers;

public class LC4EntitiesRepoImpl extends MemoryRepoImpl<EntityModel> implements LC4EntitiesRepo {

    private static final String TABLE_NAME = "entities";

    private static LC4EntitiesRepoImpl INSTANCE;

    public static synchronized LC4EntitiesRepoImpl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LC4EntitiesRepoImpl();
        }
        return INSTANCE;
    }

    @Override
    public Observable<EntityModel> getMe(final LC4ApplicationRepo applicationRepo) {
        // switchMap reruns the lookup whenever the stored own-entity id emits a new value.
        // firstOrDefault(null) emits null when no stored entity has that id, such as while the id
        // is still "".
        return applicationRepo
                .getMineEntityId()
                .switchMap(mineEntityId -> getAll()
                        .filter(entityModel -> entityModel.getId().equals(mineEntityId))
                        .firstOrDefault(null)
                );
    }


    @Override
    public int getTypeForId(final String id) {
        // Blocks the calling thread until get() emits or completes. A missing or null entity
        // leaves "" to be passed to EntityType.fromString.
        String entityType = get(id)
                .filter(entityModel -> entityModel != null)
                .map(EntityModel::getType)
                .toBlocking()
                .firstOrDefault("");

        return EntityType.fromString(entityType);
    }

    @Override
    public void add(EntityModel model) {
        // The entity is stored before contexts are notified, so context observers can see it.
        // add() returns before those notifications run.
        super.add(model);
        //context changed after add
        LC4ContextRepoImpl.getInstance().getContextByEntityId(model.getId())
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(contextModel -> LC4ContextRepoImpl.getInstance().changed(contextModel));
    }

    @Override
    public void changed(EntityModel model) {
        // Same ordering as add(): the stored entity is updated first, then the matching contexts
        // are notified asynchronously.
        super.changed(model);
        //context changed after change
        LC4ContextRepoImpl.getInstance().getContextByEntityId(model.getId())
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(contextModel -> LC4ContextRepoImpl.getInstance().changed(contextModel));
    }


}
